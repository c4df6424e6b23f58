/*
 * A mutable holder of the display's width and height in pixels, set by the constructor and changed
 * through the setters.
 */
package com.renlalia.client;

/** The size of the display in pixels. */
public class Screen {
	private int screenWidth;
	private int screenHeight;

	public Screen(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public int getScreenWidth() { return screenWidth; }
	public void setScreenWidth(int width) { screenWidth = width; }
	public int getScreenHeight() { return screenHeight; }
	public void setScreenHeight(int height) { screenHeight = height; }
}
