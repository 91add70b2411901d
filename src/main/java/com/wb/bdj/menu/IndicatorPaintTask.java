package com.wb.bdj.menu;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Toolkit;

/**
 * Task that repaints the extra button of a special features menu.
 */
final class IndicatorPaintTask implements Runnable
{
  final SpecialFeaturesMenu owner;
  private final Component component;

  IndicatorPaintTask(SpecialFeaturesMenu source, Component comp)
  {
    owner = source;
    component = comp;
  }

  public void run()
  {
    Graphics2D graphics = (Graphics2D)component.getGraphics();

    // Draws straight onto the component with a context made for this one run.
    SpecialFeaturesMenu.getExtraButtonOf(owner).paintItem(graphics);

    // flush any pending paints
    graphics.dispose();
    Toolkit.getDefaultToolkit().sync();
  }
}
