/*
 * Advances a FrameAnimationLoop on each timer tick, painting its item every ticksPerFrame ticks.
 * It then holds the final frame for delayTicks and restarts the loop, and does nothing once the
 * loop's timer is gone.
 */
package com.wb.bdj.menu;

import java.util.TimerTask;

final class FrameAnimationTask
  /* Timer task that steps through the frames of a FrameAnimationLoop. */
extends TimerTask {

  final FrameAnimationLoop owner;


  FrameAnimationTask(FrameAnimationLoop owner) {
    this.owner = owner;
  }

  public void run() {
    if (FrameAnimationLoop.getTimer(this.owner) == null) {
      return;
    }
    // With ticksPerFrame 3, frames paint at counts 3, 6, 9 and so on, until tick reaches the frame
    // count.
    if (++this.owner.currentFrame <= this.owner.loopTicks) {
      if (this.owner.currentFrame % this.owner.ticksPerFrame == 0 && this.owner.tick < this.owner.frames.length) {
        MenuPainter.paintMenu(this.owner.item, FrameAnimationLoop.getGraphics(this.owner));
        ++this.owner.tick;
      }
    }
    else if (this.owner.currentFrame < this.owner.loopTicks + this.owner.delayTicks) {
      this.owner.tick = this.owner.frames.length - 1;
      MenuPainter.paintMenu(this.owner.item, FrameAnimationLoop.getGraphics(this.owner));
    }
    else {
      // Resetting to -1 makes the next increment give 0, which passes the modulo test, so the
      // restart paints at once.
      this.owner.currentFrame = -1;
      this.owner.tick = 0;
    }
  }
}
