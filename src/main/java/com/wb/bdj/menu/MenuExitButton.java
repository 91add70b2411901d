package com.wb.bdj.menu;

import java.util.Properties;

public class MenuExitButton
  /** MenuExitButton is a MenuButton that closes the menu when selected (MenuKeyHandler).*/
extends MenuButton {
  /**
   * Adds no behaviour to MenuButton; the key handler and the states test for this type.
   */
  public MenuExitButton(String id, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(id, parent, config, context);
  }
}
