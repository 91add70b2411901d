/*
 * Holds the scene, the bounds and a visible flag that a subclass sets when it shows or hides its
 * overlay; run, hide and destroy are left to each subclass.
 */
package com.wb.bdj.animation;

import java.awt.Rectangle;

import org.havi.ui.HScene;

public abstract class AnimationOverlay implements Runnable {

	HScene scene;
	Rectangle bounds;
	boolean visible = false;
	
	AnimationOverlay(HScene scene, Rectangle bounds) {
		this.scene = scene;
		this.bounds = bounds;
	}
	
	public abstract void hide();
	public abstract void destroy();
	
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public abstract void run();
	
}
