/*
 * Runnable that repaints one rectangle of the handler's component. It paints that region through
 * MenuPainter onto a fresh Graphics2D, disposes it, then syncs the toolkit so the drawing is
 * flushed to the screen.
 */
package com.wb.bdj.menu;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;

final class AreaRepaintTask implements Runnable {
	final MenuKeyHandler owner;
	private final Rectangle area;

	AreaRepaintTask(MenuKeyHandler owner, Rectangle area) {
		this.owner = owner;
		this.area = area;
	}

	public void run() {
		Graphics2D graphics = (Graphics2D)owner.getComponent().getGraphics();
		MenuPainter.paintRegion(area.x, area.y, area.width, area.height, graphics);
		graphics.dispose();
		Toolkit.getDefaultToolkit().sync();
	}
}
