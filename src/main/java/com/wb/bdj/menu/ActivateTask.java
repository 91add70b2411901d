package com.wb.bdj.menu;

final class ActivateTask implements Runnable {
	final MenuCommandQueue owner;
	private final boolean activate;

	ActivateTask(MenuCommandQueue owner, boolean b) {
		this.owner = owner;
		this.activate = b;
	}

	/**
	 * Sets the paused flag of the handler that owns the queue; true pauses.
	 */
	public void run() {
		owner.owner.paused = activate;
	}
}
