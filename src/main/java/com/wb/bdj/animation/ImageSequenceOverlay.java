/*
 * Loads a list of image files, waits until they have loaded, registers each with ImageCache, and
 * then plays them as a repeating frame-accurate animation in the scene. The constructor must have
 * filled the image array before run builds the animation from it. The animation field is shared by
 * run, hide and destroy: run creates it, hide stops it, clears its area and sets it to null, and
 * destroy only destroys it while it is still set.
 */
package com.wb.bdj.animation;

import com.wb.bdj.image.ImageCache;
import com.wb.bdj.util.Log;

import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;

import org.bluray.ui.AnimationParameters;
import org.bluray.ui.ImageFrameAccurateAnimation;
import org.havi.ui.HScene;

public class ImageSequenceOverlay extends AnimationOverlay {

	private ImageFrameAccurateAnimation animation;
	private Image[] images = null;
	
	public ImageSequenceOverlay(HScene scene, Rectangle bounds, String directory, String[] files) {
		super(scene, bounds);
		
		images = new Image[files.length];
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		for (int i=0; i<files.length; i++) {
			images[i] = toolkit.createImage(new File(directory, files[i]).toString());
		}

		MediaTracker tracker = new MediaTracker(scene);
		for (int i=0; i<images.length; i++) {
			// Each image is tracked under its own hash code as ID; waitForAll waits for every
			// tracked image whatever its ID.
			tracker.addImage(images[i], images[i].hashCode());
		}
		try {	
			// An interruption or other failure while waiting is swallowed, so construction goes on
			// with whatever has loaded by then.
			tracker.waitForAll();
		} catch(Exception ignore) {
		}
		
		for (int i=0; i<images.length; i++) {
			ImageCache.register(images[i]);
		}

        Log.info(this, ImageCache.getImageCount()+" images loaded - occupied "+ImageCache.getBytesUsed()+" bytes.");
	}

	public void hide() {
		if (animation != null) {
			scene.remove(animation);
			scene.validate();			
			animation.stop();
			Graphics2D g = (Graphics2D) scene.getGraphics();
			// The Clear composite writes transparent pixels over the animation's former area, so
			// the last frame does not stay on screen after the component is removed.
			g.setComposite(AlphaComposite.Clear);        
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			g.dispose();
	
			Toolkit.getDefaultToolkit().sync();
			
			animation = null;
			visible = false;
		}
	}

	
	public void run() {
		try {
			AnimationParameters params = new AnimationParameters();
			params.threadPriority = Thread.NORM_PRIORITY;
			params.scaleFactor = 1;
			params.repeatCount = null;

			// The first image sets the frame size for all frames; an empty file list makes this
			// throw, and the catch below logs it.
			Dimension size = new Dimension(images[0].getWidth(null), images[0].getHeight(null));

			if (bounds == null) {
				// With no bounds the animation is centred, e.g. a 400x300 frame in a 1920x1080
				// scene is placed at (760, 390).
				bounds = new Rectangle((scene.getWidth()-size.width)/2, (scene.getHeight()-size.height)/2, size.width, size.height);
			}

			animation = ImageFrameAccurateAnimation.getInstance(images, size, params, ImageFrameAccurateAnimation.PLAY_REPEATING);
	
			animation.prepareImages();
	
			animation.setBounds(bounds);
	
			scene.add(animation);
	
			animation.start();
			visible = true;
		} catch (Exception e) {
			Log.logException(this, e);
		}
	}

	public void destroy() {
		if (images != null) {
			for (int i=0; i<images.length; i++) {
				ImageCache.release(images[i]);
			}
		}
		Log.info(this, ImageCache.getImageCount()+" images loaded - occupied "+ImageCache.getBytesUsed()+" bytes.");
		
		if (animation != null) {
			animation.destroy();
		}
	}

}
