/*
 * Parentless container that runs the base painting and then draws a bookmark entry for its time
 * code, with the frame number as its label.
 */
package com.wb.bdj.menu;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Properties;

class NumericTextMenu
  /**
 * Menu that draws a bookmark time code together with a numeric label.
 */
extends MenuContainer {

  long timeCode;
  int frameNumber;
  final BookmarkMenu menu;

  NumericTextMenu(BookmarkMenu menu, String id, Properties config, ButtonRegistry context) {
    super(id, null, config, context);
    this.menu = menu;
  }

  void paint(Graphics2D g) {
    super.paint(g);
    Dimension d = this.getPreferredSize();
    // The bookmark uses the menu's own position and preferred size; frame 7, for example, is drawn
    // as the text "7".
    BookmarkMenu.drawBookmarkFor(this.menu, this.positionX, this.positionY, d.width, d.height, g, this.timeCode,
                                Integer.toString(this.frameNumber));
  }


}
