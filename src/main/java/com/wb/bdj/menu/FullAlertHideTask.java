/*
 * Run by a timer, this marks the menu's full alert inactive and repaints it on the menu's current
 * component, so it is drawn hidden.
 */
package com.wb.bdj.menu;

import java.awt.Graphics2D;
import java.util.TimerTask;

/**
 * Hides the "bookmark list full" alert of a BookmarkMenu.
 */
final class FullAlertHideTask extends TimerTask {
  private final BookmarkMenu menu;

  FullAlertHideTask(BookmarkMenu menu) {
    this.menu = menu;
  }

  public void run() {
    MenuContainer alert = BookmarkMenu.getFullAlertOf(menu);
    alert.setActive(false);
    Graphics2D g = (Graphics2D)menu.currentComponent.getGraphics();
    // The graphics are fetched for this one repaint and disposed right after.
    MenuPainter.paintMenu(alert, g);
    g.dispose();
  }
}
