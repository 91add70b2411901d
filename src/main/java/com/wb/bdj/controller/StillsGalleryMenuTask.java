/*
 * Timer task for the stills gallery that, when run, marks the given menu button focused but not
 * active and repaints it on the given component through MenuPainter.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuPainter;

import java.awt.Component;
import java.util.TimerTask;

final class StillsGalleryMenuTask extends TimerTask
{
	final StillsGalleryViewingState gallery;
	private final MenuButton        menu;
	private final Component         component;

	StillsGalleryMenuTask(StillsGalleryViewingState gallery, MenuButton menuitem, Component component)
	{
		this.gallery = gallery;
		menu = menuitem;
		this.component = component;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run()
	{
		menu.setFocused(true);
		menu.setActive(false);
		MenuPainter.paintItem(menu, component);
	}
}
