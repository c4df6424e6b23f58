package com.renlalia.client;

/** The screen that shows the game's city and world. */
public interface IGameScene {
	void switchScene(int viewId);

	int getCurrentView();

	void redraw();

	void gotoCity(int cityId);
}
