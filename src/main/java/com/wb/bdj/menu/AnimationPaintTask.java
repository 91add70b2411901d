/*
 * Flashes a button by painting it pressed and then released, each repaint run at once on the
 * calling thread through ButtonRepaintTask.
 */
package com.wb.bdj.menu;

import java.awt.Component;

/**
 * Shows a button pressed and released again.
 */
final class AnimationPaintTask implements Runnable {
  private final MenuButton button;
  private final Component component;

  AnimationPaintTask(MenuButton button, Component component) {
    this.button = button;
    this.component = component;
  }

  public void run() {
    button.setActive(true);
    new ButtonRepaintTask(button, component).run();
    // The two repaints follow back to back, so the pressed look lasts only one paint.
    button.setActive(false);
    new ButtonRepaintTask(button, component).run();
  }
}
