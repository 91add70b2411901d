package com.wb.bdj.menu;

import java.awt.Component;
import java.awt.Graphics2D;

final class ExtraMenuRepaintTask implements Runnable {

  final SpecialFeaturesMenu owner;
  private final boolean selected;
  private final Component component;

  ExtraMenuRepaintTask(SpecialFeaturesMenu owner, boolean selected, Component component) {
    this.owner = owner;
    this.selected = selected;
    this.component = component;
  }

  /**
   * Sets the extra button's active state, then paints it directly to the component's graphics,
   * which are released afterwards.
   */
  public void run() {
    SpecialFeaturesMenu.getExtraButtonOf(this.owner).setActive(this.selected);
    Graphics2D g = (Graphics2D)this.component.getGraphics();
    MenuPainter.paintMenu(SpecialFeaturesMenu.getExtraButtonOf(this.owner), g);
    g.dispose();
  }


}
