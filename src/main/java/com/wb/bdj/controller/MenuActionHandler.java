package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuActions;

/**
 * Sees each remote key before the menu does; returning true consumes the key.
 */
public interface MenuActionHandler {
	public boolean onItemAction(int keyCode, MenuActions actions);
}
