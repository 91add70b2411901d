package com.wb.bdj.menu;

import java.awt.Component;
import java.awt.Graphics2D;

/**
 * Sets the active state of the owner's extra button and repaints it on the target component.
 */
final class ExtraMenuRefreshTask implements Runnable {
	final SpecialFeaturesMenu owner;
	private final boolean active;
	private final Component target;

	ExtraMenuRefreshTask(SpecialFeaturesMenu owner, boolean active, Component target) {
		this.owner = owner;
		this.active = active;
		this.target = target;
	}

	/**
	 * The active flag is set before painting so the painter draws the extra button in its new
	 * state.
	 */
	public void run() {
		SpecialFeaturesMenu.getExtraButtonOf(owner).setActive(active);
		SpecialFeaturesMenu.getExtraButtonOf(owner).paintItem((Graphics2D) target.getGraphics());
	}
}
