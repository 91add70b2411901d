/*
 * Container whose preferred size is the bounding box of exactly two child buttons; any other child
 * count reports 0 by 0.
 */
package com.wb.bdj.menu;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Properties;

final class UnionSizeMenu
  /* A menu whose size is the union of its two child buttons. */
extends MenuContainer {

  final BookmarkMenu menu;

  UnionSizeMenu(BookmarkMenu menu, String menuId, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(menuId, parent, config, context);
    this.menu = menu;
  }

  public Dimension getPreferredSize() {
    Dimension r = new Dimension(0, 0);
    if (this.children.size() == 2) {
      MenuButton b = (MenuButton)this.children.get(0);
      Rectangle b1 = new Rectangle(new Point(b.positionX, b.positionY), b.getPreferredSize());
      b = (MenuButton)this.children.get(1);
      Rectangle b2 = new Rectangle(new Point(b.positionX, b.positionY), b.getPreferredSize());
      // Buttons at (0,0) and (120,10), each 100 by 40, union to x 0 to 220 and y 0 to 50, giving
      // 220 by 50. The box's own offset is dropped.
      b1 = b1.union(b2);
      r.width = b1.width;
      r.height = b1.height;
    }
    return r;
  }
}
