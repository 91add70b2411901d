package com.wb.bdj.menu;

import java.util.TimerTask;

/**
 * Menu idle timer, one tick a second: after hideDelayMs idle ticks the menu closes. While the
 * handler is paused the count starts over.
 */
final class PollTask extends TimerTask {
  final MenuKeyHandler owner;

  PollTask(MenuKeyHandler owner) {
    this.owner = owner;
    owner.lastTick = 0;
  }

  public void run() {
    if (owner.paused) {
      owner.lastTick = 0;
    }
    else if (++owner.lastTick >= owner.hideDelayMs) {
      owner.clearFocus();
      owner.exitMenuMode();
      cancel();
    }
  }
}
