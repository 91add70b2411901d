/*
 * Timer task that, when run, marks the given menu button focused but not active and repaints it on
 * the given component through MenuPainter.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuPainter;

import java.awt.Component;
import java.util.TimerTask;

class MainMovieMenuTask extends TimerTask {
	final MainMovieState movieState;
	MenuButton menu;
	Component component;

	MainMovieMenuTask(MainMovieState state, MenuButton menuitem, Component component) {
		movieState = state;
		menu = menuitem;
		this.component = component;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		menu.setFocused(true);
		menu.setActive(false);
		MenuPainter.paintItem(menu, component);
	}
}
