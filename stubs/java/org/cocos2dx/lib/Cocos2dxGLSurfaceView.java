package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * Stand-in for the cocos2d-x GL view. There is no GL thread here: queued events run at once
 * on the caller's thread, and a render request draws one frame through the renderer.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}

	public Cocos2dxRenderer getCocos2dxRenderer() {
		return renderer;
	}

	@Override
	public void queueEvent(Runnable r) {
		r.run();
	}

	@Override
	public void requestRender() {
		if (renderer != null)
			renderer.onDrawFrame(null);
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
