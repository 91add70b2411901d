package com.wb.bdj.menu;

import java.util.TimerTask;

/**
 * Menu idle timer, one tick a second: after hideDelaySeconds idle ticks the menu closes. While the
 * handler is paused the count starts over.
 */
final class PollTask extends TimerTask {
  final MenuKeyHandler owner;

  PollTask(MenuKeyHandler owner) {
    this.owner = owner;
    owner.idleTicks = 0;
  }

  public void run() {
    if (owner.paused) {
      owner.idleTicks = 0;
    }
    else if (++owner.idleTicks >= owner.hideDelaySeconds) {
      owner.clearFocus();
      owner.exitMenuMode();
      cancel();
    }
  }
}
