package com.wb.bdj.menu;

import java.util.Properties;

public class LiveTitleButton
  /** LiveTitleButton is a MenuButton with an optional DialogMenu,
		configured by the noNetworkDialogMenuId entry.
  */
		extends MenuButton {

  DialogMenu noNetworkDialog = null;

  public LiveTitleButton(String id, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(id, parent, config, context);

    // If so configured, reuse the existing dialog menu or create it.
    String temp = config.getProperty(id + ".noNetworkDialogMenuId");
    // Reuses a DialogMenu already registered under this id. Otherwise one is created with no
    // parent.
    if (temp != null && (temp = temp.trim()).length() > 0) {
      MenuObject o = context.getMenuObject(temp);
      if (o instanceof DialogMenu) {
        this.noNetworkDialog = (DialogMenu)o;
      }
      if (this.noNetworkDialog == null) {
        this.noNetworkDialog = (DialogMenu)context.createMenuObject(temp, null, config);
      }
    }
  }
}
