package com.wb.bdj.menu;

import java.util.Properties;

public class SceneSelectionsButton
  /**SceneSelectionsButton is a menu button with an associated DialogMenu.*/
extends MenuButton {

  DialogMenu dialogBox = null;
  MenuContainer targetMenu = null;

  SceneSelectionsButton(String menuId, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(menuId, parent, config, context);
    String dbConfig = config.getProperty(menuId + ".dialogBox");
    // The dialog exists only when ".dialogBox" is set; addDialog expects it.
    if (dbConfig != null && dbConfig.length() > 0) {
      this.dialogBox = new DialogMenu(dbConfig, null, config, context);
    }
    this.targetMenu = this.subMenu;
  }

  public void addDialog(MenuActions actions) {
    //notify dialog, then hand it to the actions.
    this.dialogBox.setSelectedItem(this);
    actions.enterGroup(this.dialogBox);
  }


}
