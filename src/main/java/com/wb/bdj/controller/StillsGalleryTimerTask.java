/*
 * Timer task that, when run, sets the given gallery menu button to focused and not active and
 * repaints that single button on its component through MenuPainter.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuPainter;

import java.awt.Component;
import java.util.TimerTask;

final class StillsGalleryTimerTask extends TimerTask
{
   final StillsGalleryViewingState gallery;
   private final MenuButton        menu;
   private final Component         component;
   
   StillsGalleryTimerTask(StillsGalleryViewingState gallery, MenuButton menuitem, Component component)
   {
      this.gallery = gallery;
      menu = menuitem;
      this.component = component;
   }
   
   /* (non-Javadoc)
    * @see java.util.TimerTask#run()
    */
   @Override
   public void run()
   {
      menu.setFocused(true);
      menu.setActive(false);
      MenuPainter.paintItem(menu, component);
   }
}
