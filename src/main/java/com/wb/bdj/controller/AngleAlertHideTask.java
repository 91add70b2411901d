package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuPainter;

import java.awt.Graphics2D;
import java.util.TimerTask;

import org.havi.ui.HScene;

/**
 * Hides the angle alert of a multi-angle clip and repaints the area it covered.
 */
class AngleAlertHideTask extends TimerTask
{
	private final MultiAngleState state;
	private final HScene scene;

	AngleAlertHideTask(MultiAngleState state, HScene scene)
	{
		this.state = state;
		this.scene = scene;
	}

	public void run()
	{
		state.alertMenu.setActive(false);
		Graphics2D g = (Graphics2D) scene.getGraphics();
		MenuPainter.paintMenu(state.alertMenu, g);
		g.dispose();
	}
}
