package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

/**
 * The helper a button names in its .class setting: it acts when the button is activated and may
 * supply the image slices the button shows.
 */
public abstract interface ButtonHelper
{
  public abstract void onActivate(MenuObject item, MenuActions actions);

  public abstract ImageSlice[] getItemImages(MenuObject item);
}
