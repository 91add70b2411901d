package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

/**
 * Draws a menu item and supplies the image slices for it.
 */
public abstract interface ItemRenderer
{
  public abstract void drawItem(MenuObject item, MenuActions actions);

  public abstract ImageSlice[] getItemImages(MenuObject item);
}
