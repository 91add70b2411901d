package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Task that repaints a button, either through its container's background region or
 * as a single item, when the container is active and the button lies inside it.
 */
final class ButtonRepaintTask implements Runnable
{
  private final MenuButton target;
  private final Component component;

  ButtonRepaintTask(MenuButton MenuObject, Component comp)
  {
    target = MenuObject;
    component = comp;
  }

  public void run()
  {
    MenuContainer container = target.getParent();
    Dimension imgSize = container.getPreferredSize();
    Point pt = container.getAbsoluteLocation();

    Dimension dim = target.getPreferredSize();
    // Paints only when the container is active and the button's top-left corner lies inside it; a
    // zero width or height in the container size lifts that bound.
    if ( container.isActive() && target.positionX >= 0 && container.positionX >= 0
            && ( imgSize.width == 0 || target.positionX < imgSize.width )
            && target.positionY >= 0 && container.positionY >= 0
            && ( imgSize.height == 0 || target.positionY < imgSize.height ))
    {
      Graphics2D graphics = (Graphics2D)component.getGraphics();

      // Src overwrites, so the previous button state cannot show through translucent pixels.
      graphics.setComposite( AlphaComposite.Src );

      if (container.hasSubBackground())
      {
        // Repaints the rectangle from the backdrop up in absolute coordinates; a container at
        // (50,20) with the button at (10,5) paints from (60,25).
        MenuPainter.paintRegion(pt.x + target.positionX, pt.y + target.positionY, dim.width, dim.height, graphics);
      }
      else
      {
        MenuPainter.paintItem( target, graphics );
      }

      graphics.dispose();

      // flush any pending paints
      Toolkit.getDefaultToolkit().sync();
    }
  }
}
