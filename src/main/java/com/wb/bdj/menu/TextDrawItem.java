/*
 * Button that draws a fixed time code and label, given at construction, over its normal image
 * using the owning BookmarkMenu's bookmark drawing.
 */
package com.wb.bdj.menu;

import java.awt.Graphics2D;
import java.util.Properties;

final class TextDrawItem extends MenuButton {

  final BookmarkMenu menu;
  private final long timeCode;
  private final String label;

  TextDrawItem(BookmarkMenu menu, String id, MenuContainer parent, Properties config, ButtonRegistry context,
               long timecode, String label) {
    super(id, parent, config, context);
    this.menu = menu;
    this.timeCode = timecode;
    this.label = label;
  }

  public void paint(Graphics2D g) {
    super.paint(g);
    // Drawing starts at 0,0 with the button's preferred size, unlike NumericTextMenu, which passes
    // its own position.
    BookmarkMenu.drawBookmarkFor(this.menu, 0, 0, this.getPreferredSize().width, this.getPreferredSize().height, g,
                                this.timeCode, this.label);
  }
}
