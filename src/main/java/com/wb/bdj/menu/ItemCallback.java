package com.wb.bdj.menu;

import java.awt.Component;

/**
 * Callback receiving the focused item's index together with the target component.
 */
public interface ItemCallback {
	/**
	 * Receives the newly focused item's index along with a component.
	 */
	public void onItemFocus(int itemIndex, Component target);
}
