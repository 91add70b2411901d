/*
 * Builds a container from configuration entries keyed by the menu name. It creates the preview
 * children, then sets up a label rectangle, a colour and an optional bitmap text item, and paints
 * a duration string over the children. The string set through setText is drawn on each paint, and
 * an empty string draws only the children. When a font strip is configured the bitmap item draws
 * the text; otherwise an AWT font sized to the rectangle height is used. paintItem repaints the
 * menu in place by first drawing the parent's background under it.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.FontHelper;
import com.wb.bdj.util.Log;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Properties;

public class DurationMenu
  /** This menu holds the configured preview menus and draws a duration label over them,
	  either with a font or with a bitmap font strip.
*/
extends MenuContainer {

  private String label;
  private final Rectangle durationRect;
  private final Color durationColor;
  private final Font durationFont;

  private BitmapTextItem durationLabel;

  public DurationMenu(String menuName, MenuContainer parent, Properties configSource, ButtonRegistry context) {
    super(menuName, parent, configSource, context);

    // The dimension entry is read as "width,height", so "320,40" gives a 320 by 40 size. When the
    // entry is absent, the size set by the base constructor stays.
    String key = menuName + ".dimension";
    String dimension = configSource.getProperty(key);
    if (dimension != null && dimension.length() > 0) {
      int pos = dimension.indexOf(',');
      int w = Integer.parseInt(dimension.substring(0, pos));
      int h = Integer.parseInt(dimension.substring(pos + 1));
      this.size = new Dimension(w, h);
    }

    //set up the preview menus
    String sliderMenuId = configSource.getProperty(menuName + ".previewMenu");
    if (sliderMenuId != null && sliderMenuId.length() > 0) {
      // Each comma-separated id is trimmed and created with this menu as parent, so "a, b" creates
      // two child menus in that order.
      DelimitedReader reader = new DelimitedReader(sliderMenuId, ",");
      while (reader.hasMore()) {
        context.createMenuObject(reader.next().trim(), this, configSource);
      }
    }

    this.label = "";

    //retrieve label coordinates
    key = menuName + ".durationRect";
    String rectCoords = configSource.getProperty(key);
    // These defaults apply when the entry is missing or cannot be parsed: an 80 by 25 box at the
    // origin.
    int x = 0, y = 0, w = 80, h = 25;
    if (rectCoords != null && rectCoords.length() > 0) {
      int pos = rectCoords.indexOf(',');
      try {
        int pos2 = rectCoords.indexOf(",", pos + 1);
        int pos3 = rectCoords.indexOf(",", pos2 + 1);
        x = Integer.parseInt(rectCoords.substring(0, pos));
        y = Integer.parseInt(rectCoords.substring(pos + 1, pos2));
        w = Integer.parseInt(rectCoords.substring(pos2 + 1, pos3));
        h = Integer.parseInt(rectCoords.substring(pos3 + 1));
      }
      catch (Exception ex) {
        // Any parse or index failure resets all four values, so a partly read entry such as
        // "10,20,abc" never leaves a mix of parsed values and defaults.
        x = y = 0;
        w = 80;
        h = 25;
        Log.debug(new Object(), "ERROR: bad config entry: " + menuName + ".durationRect=" + rectCoords);
        Log.debug(this, "      " + ex);
      }
    }
    this.durationRect = new Rectangle(x, y, w, h);
    this.durationFont = FontHelper.fontForHeight(this.durationRect.height);

    //retrieve label color
    key = menuName + ".durationColor";
    String durationColorCoords = configSource.getProperty(key);
    // White is the default colour, and the entry is read as "r,g,b".
    int r = 255, g = 255, b = 255;
    if (durationColorCoords != null && durationColorCoords.length() > 0) {
      int pos = durationColorCoords.indexOf(',');
      try {
        int pos2 = durationColorCoords.indexOf(",", pos + 1);
        r = Integer.parseInt(durationColorCoords.substring(0, pos));
        g = Integer.parseInt(durationColorCoords.substring(pos + 1, pos2));
        b = Integer.parseInt(durationColorCoords.substring(pos2 + 1));
      }
      catch (Exception ex) {
        // As with the rectangle, any failure restores all three components rather than keeping the
        // ones already parsed.
        r = 255;
        g = 255;
        b = 255;
        Log.debug(new Object(), "ERROR: bad config entry: " + menuName + ".durationColor=" + durationColorCoords);
        Log.debug(this, "      " + ex);
      }
    }
    this.durationColor = new Color(r, g, b);

    //retrieve data to initialize the duration label
    String imageId = configSource.getProperty(menuName + ".durationFontStripName");
    if (imageId != null && (imageId = imageId.trim()).length() > 0) {
      Properties configData = new Properties();
      // The bitmap item gets its own small property set under a fixed prefix. It sits at the
      // rectangle's corner on this menu's layer, with "XX:XX" as its first text.
      String prefix = "SFDurationTextMenu";
      configData.setProperty(prefix + ".name", prefix);
      configData.setProperty(prefix + ".zIndex", String.valueOf(getLayer()));
      configData.setProperty(prefix + ".bitmapText", "XX:XX");
      configData.setProperty(prefix + ".bitmapFont", imageId);
      configData.setProperty(prefix + ".position", this.durationRect.x + "," + this.durationRect.y);
      // Null parent and registry are passed, so the item is painted only from paint below.
      this.durationLabel = new BitmapTextItem(prefix, null, configData, null);
    }
    else {
      this.durationLabel = null;
    }
  }


  void setSourceMenu(String id) {
    // The previous children are dropped first, so an id that is null or not found leaves the menu
    // with no children.
    this.children.clear();
    MenuContainer m;
    if (id != null && (m = (MenuContainer)context.getMenuObject(id)) != null) {
      this.children.add(m);
    }
  }


  void setText(String value) {
    this.label = value;
  }


  void paint(Graphics2D g) {
    super.paint(g);
    // super.paint runs first so the label is drawn on top of the children.
    if (this.label != null && this.label.length() > 0) {
      if (this.durationLabel == null) {
        g.setFont(this.durationFont);
        g.setColor(this.durationColor);
        // The rectangle is relative to this menu, so the graphics are shifted to the menu position
        // and shifted back afterwards.
        g.translate(this.positionX, this.positionY);
        // The label is padded with a space on each side, left aligned and centred on its baseline
        // inside the rectangle.
        FontHelper.drawAligned(g, " " + this.label + " ", this.durationRect, FontHelper.ALIGN_LEFT | FontHelper.ALIGN_MIDDLE_BASELINE);
        g.translate(-this.positionX, -this.positionY);
      }
      else {
        // The bitmap item already holds the rectangle's x and y as its position, so only the menu
        // offset is added here.
        this.durationLabel.setText(this.label);
        g.translate(this.positionX, this.positionY);
        this.durationLabel.paint(g);
        g.translate(-this.positionX, -this.positionY);
      }
    }
  }

  //paint our area of the parent's background, then draw ourselves on top of it
  void paintItem(Graphics2D g) {
    MenuContainer parent = this.getParent();
    if (parent != null) {
      // When the parent is hidden, nothing of this menu is drawn.
      if (parent.isHidden()) {
        return;
      }
      Point parentLocation = parent.getAbsoluteLocation();
      Dimension d = this.getPreferredSize();
      // paintOffset draws the parent's area at this menu's position and size. With the Src
      // composite, those pixels replace what was there instead of blending with it.
      g.setComposite(AlphaComposite.Src);
      parent.paintOffset(g, this.positionX, this.positionY, d);

      g.translate(parentLocation.x, parentLocation.y);
      // SrcOver lets the menu blend onto that background. Translating by the parent's absolute
      // location, plus the position offset applied in paint, places the menu on screen.
      g.setComposite(AlphaComposite.SrcOver);
      this.paint(g);
      g.translate(-parentLocation.x, -parentLocation.y);
    }
    else {
      // Without a parent, the menu painter draws the whole menu.
      MenuPainter.paintMenu(this, g);
    }
  }


}
