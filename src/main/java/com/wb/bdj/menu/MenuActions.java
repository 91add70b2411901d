package com.wb.bdj.menu;

import com.wb.bdj.controller.PlayItem;

import java.awt.Component;
import java.awt.Rectangle;

/**
 * Actions that a button helper can perform on the menu
 */
public interface MenuActions {
	
	public abstract void show();
	
	public abstract void hide();
	
	/**
	 * Delay in milliseconds, as the parameter name states.
	 */
	public abstract void setHideDelay(long delayInMs);

	/**
	 * Move the focus in the given direction.
	 */
	public abstract void moveFocus(int moveKey);

	public abstract void changeStateById(String id, PlayItem playItem);
	
	public abstract void changeStateWithFeature(String button, int playTitleIndex);

	public abstract void selectGroup(int i);

	/**
	 * Seek the main movie to the time in nanoseconds.
	 */
	public abstract void gotoBookmark(long time);

	public abstract void setBusy(boolean busy);

	public abstract void focusItem(MenuButton label);
	
	public abstract void repaintArea(Rectangle repaintArea);

	public abstract void setSubtitlesEnabled(boolean isSubtitlesEnabled);

	public abstract void restoreFocus();

	public abstract void setCurrentItem(MenuButton play);

	public abstract void activateGroup(MenuContainer mainMenu, boolean shouldTransition);

	public abstract void enterGroup(MenuContainer item);

	public abstract void clearFocus();

	/**
	 * Close the nearest open group and return the focus to the button that opened it.
	 */
	public abstract void dismiss();

	/**
	 * Slide out the group that holds the focused button.
	 */
	public abstract void hideCurrent();

	public abstract void setGroupVisible(boolean flag);
	
	public abstract boolean isPaused();

	public abstract Component getComponent();
	
	public abstract MenuButton getCurrentItem();
}
