/*
 * Loads all frame files at once through a MediaTracker, wraps each whole image in an ImageSlice
 * and turns the millisecond timings into 41 ms ticks. A MenuContainer centred and sized by the
 * first frame draws the frames, with a FrameAnimationLoopRenderer as its helper, while a
 * FrameAnimationTask on the loop's own timer drives them. The scene graphics taken in start() are
 * held until stop() paints the item inactive and disposes them.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.util.Properties;
import java.util.Timer;

import org.havi.ui.HScene;

/**
 * Loops a list of image files centred on the scene: the frames are spread over loopMs, the last
 * frame then stays for delayMs, and the loop starts over until stop().
 */
public class FrameAnimationLoop {

  final ImageSlice[] frames;
  int tick = 0;
  int currentFrame = -1;
  final int loopTicks;
  final int ticksPerFrame;
  final int delayTicks;
  final MenuContainer item;
  private final HScene scene;
  private Timer timer = null;
  private Graphics2D graphics = null;

  public FrameAnimationLoop(HScene scene, String directory, String[] files, int loopMs, long delayMs, int zIndex) {
    this.scene = scene;
    Toolkit toolkit = Toolkit.getDefaultToolkit();
    MediaTracker tracker = new MediaTracker(scene);
    Image[] images = new Image[files.length];
    for (int i = 0; i < files.length; i++) {
      images[i] = toolkit.createImage(new File(directory, files[i]).toString());
      tracker.addImage(images[i], i);
    }
    try {
      // An interrupt is ignored, so images still loading may report unknown sizes below.
      tracker.waitForAll();
    } catch (InterruptedException ignore) {
    }
    frames = new ImageSlice[files.length];
    for (int i = 0; i < files.length; i++) {
      frames[i] = new ImageSlice(images[i], 0, 0, images[i].getWidth(null) - 1, images[i].getHeight(null) - 1);
    }
    loopTicks = loopMs / 41;
    // With loopMs 2000 there are 48 ticks, and 5 files give 9 ticks per frame; the inner max
    // avoids dividing by zero.
    ticksPerFrame = Math.max(1, loopTicks / Math.max(1, files.length));
    delayTicks = (int)(delayMs / 41);

    Properties config = new Properties();
    config.setProperty("frameAnimationLoop.zIndex", String.valueOf(zIndex));
    config.setProperty("frameAnimationLoop.position",
        (scene.getWidth() - frames[0].getWidth()) / 2 + "," + (scene.getHeight() - frames[0].getHeight()) / 2);
    config.setProperty("frameAnimationLoop.size", frames[0].getWidth() + "," + frames[0].getHeight());
    item = new MenuContainer("frameAnimationLoop", null, config, null);
    item.helper = new FrameAnimationLoopRenderer(this);
  }

  public void start() {
    // A second start while running does nothing, so only one timer and one graphics object exist
    // at a time.
    if (timer == null) {
      graphics = (Graphics2D)scene.getGraphics();
      item.setActive(true);
      timer = new Timer();
      timer.scheduleAtFixedRate(new FrameAnimationTask(this), 0L, 41L);
    }
  }

  public void stop() {
    if (timer != null) {
      Timer t = timer;
      // The field is cleared before cancelling, so getTimer already reports no timer while the
      // final repaint runs.
      timer = null;
      t.cancel();
      item.setActive(false);
      MenuPainter.paintMenu(item, graphics);
      graphics.dispose();
    }
  }

  static Timer getTimer(FrameAnimationLoop loop) {
    return loop.timer;
  }

  static Graphics2D getGraphics(FrameAnimationLoop loop) {
    return loop.graphics;
  }
}
