package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Stand-in for the cocos2d-x renderer: no engine draws here, it counts the frames asked for. */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	private int frames;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		frames++;
	}

	public int getFrames() {
		return frames;
	}
}
