package com.wb.bdj.menu;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base of the frame animations: one tick every 41 ms (about 24 fps) on a timer of their own.
 * frameCount is already a number of ticks; after that many ticks complete() runs and the task
 * ends.
 */
public abstract class AnimationTask extends TimerTask {

  private static Timer timer = new Timer();

  protected final MenuObject[] items;

  final int frameCount;

  int frame = 0;

  AnimationTask(MenuObject[] items, int frameCount) {
    this.items = items;
    this.frameCount = frameCount;
  }

  abstract void advance();

  abstract void complete();

  public void run() {
    if (frame < frameCount) {
      advance();
      frame++;
    }
    else {
      complete();
      cancel();
    }
  }

  static void schedule(AnimationTask task) {
    synchronized (AnimationTask.class) {
      timer.scheduleAtFixedRate(task, 0L, 41L);
    }
  }

  /**
   * Stops every running animation; the timer is renewed for later ones.
   */
  public static void cancelAll() {
    synchronized (AnimationTask.class) {
      timer.cancel();
      timer = new Timer();
    }
  }
}
