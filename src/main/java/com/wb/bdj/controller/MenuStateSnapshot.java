/*
 * Copies a menu button's key and selected flag into a serializable snapshot; a null button keeps
 * the empty defaults.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuButton;

import java.io.Serializable;

class MenuStateSnapshot implements Serializable 
  {
  private static final long serialVersionUID = 1L;

  public String title = "";
  public boolean enabled = false;


  public MenuStateSnapshot(MenuButton mb)
    {
    if (mb != null)
      {
      this.title = mb.getKey();
      // enabled records whether the button is selected, as isSelected() reports.
      this.enabled = mb.isSelected();
      }
    }
  } // end class MenuStateSnapshot
