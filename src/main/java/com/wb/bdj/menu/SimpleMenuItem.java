package com.wb.bdj.menu;

import java.util.Properties;

public class SimpleMenuItem
  /** SimpleMenuItem is just a MenuButton.*/
extends MenuButton {
  /**
   * Adds no behaviour to MenuButton.
   */
  public SimpleMenuItem(String id, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(id, parent, config, context);
  }
}
