package com.wb.bdj.menu;

import com.wb.bdj.font.BitmapFont;
import com.wb.bdj.font.FontManager;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Properties;

/**
 * Text drawn with a bitmap font: keys .bitmapText (a literal \n starts a new line) and
 * .bitmapFont, besides the usual .position and .zIndex.
 */
public class BitmapTextItem extends MenuContainer {

  private String text;
  private final String fontName;

  public BitmapTextItem(String id, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(id, parent, config, context);
    text = config.getProperty(id + ".bitmapText", "");
    fontName = config.getProperty(id + ".bitmapFont", "").trim();
  }

  public void setText(String text) {
    this.text = text;
  }

  void paint(Graphics2D g) {
    super.paint(g);
    BitmapFont font = FontManager.get(fontName);
    if (font != null) {
      font.draw(g, text, positionX, positionY);
    }
  }

  public Dimension getPreferredSize() {
    BitmapFont font = FontManager.get(fontName);
    if (size != null || font == null) {
      return super.getPreferredSize();
    }
    return font.measure(text, positionX, positionY);
  }
}
