package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuActions;

/**
 * Receives menu item actions keyed by menu id.
 */
public interface MenuActionHandler {
	public boolean onItemAction(int menuId, MenuActions actions);
}
