package com.wb.bdj.menu;

import java.util.ArrayList;

/**
 * Menus ordered by layer, lowest first; a menu goes after those of its own layer, so the later
 * one is painted on top.
 */
final class SortedItemList extends ArrayList {

  public boolean add(Object o) {
    int layer = ((MenuContainer)o).getLayer();
    int i = size();
    while (i > 0 && ((MenuContainer)get(i - 1)).getLayer() > layer) {
      i--;
    }
    super.add(i, o);
    return true;
  }
}
