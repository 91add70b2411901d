package com.wb.bdj.menu;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Slides a menu into or out of its own area, in direction 0 right, 1 up, 2 left, 3 down (-1:
 * no movement). Painting is clipped to the area, so the menu appears from or disappears across
 * its edge. A menu sliding out is already inactive; at the end it stands at its origin again and
 * its area is cleared.
 */
final class SlideAnimation extends QueuedAnimationTask {

  private final Graphics2D graphics;
  private final MenuContainer menu;
  private final int direction;
  private final boolean intoView;
  private int dx;
  private int dy;
  private int frame;

  SlideAnimation(Graphics2D graphics, MenuContainer menu, int direction, int duration, boolean intoView) {
    super(new MenuObject[] { menu }, duration);
    this.graphics = graphics;
    this.menu = menu;
    this.direction = direction;
    this.intoView = intoView;
  }

  void initAnim() {
    Dimension size = menu.getPreferredSize();
    dx = direction == 0 ? size.width : direction == 2 ? -size.width : 0;
    dy = direction == 3 ? size.height : direction == 1 ? -size.height : 0;
    graphics.setClip(new Rectangle(menu.originX, menu.originY, size.width, size.height));
    frame = 0;
  }

  void oneFrame() {
    frame++;
    // sliding in moves from one size against the direction to the origin, sliding out from the
    // origin one size along it
    int from = intoView ? totalFrames - frame : -frame;
    menu.positionX = menu.originX - dx * from / totalFrames;
    menu.positionY = menu.originY - dy * from / totalFrames;
    if (intoView) {
      MenuPainter.paintMenu(menu, graphics);
    }
    else {
      Dimension size = menu.getPreferredSize();
      MenuPainter.paintRegion(menu.originX, menu.originY, size.width, size.height, graphics);
    }
  }

  void lastFrame() {
    menu.positionX = menu.originX;
    menu.positionY = menu.originY;
    MenuPainter.paintMenu(menu, graphics);
    graphics.dispose();
  }
}
