/*
 * Run by a timer, this marks the menu's added alert inactive and repaints it on the menu's current
 * component, so it is drawn hidden.
 */
package com.wb.bdj.menu;

import java.awt.Graphics2D;
import java.util.TimerTask;

/**
 * Hides the "bookmark added" alert of a BookmarkMenu.
 */
final class AddedAlertHideTask extends TimerTask {
  private final BookmarkMenu menu;

  AddedAlertHideTask(BookmarkMenu menu) {
    this.menu = menu;
  }

  public void run() {
    MenuContainer alert = BookmarkMenu.getAddedAlertOf(menu);
    alert.setActive(false);
    Graphics2D g = (Graphics2D)menu.currentComponent.getGraphics();
    // The graphics are fetched for this one repaint and disposed right after.
    MenuPainter.paintMenu(alert, g);
    g.dispose();
  }
}
