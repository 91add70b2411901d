/*
 * Runnable that, when run, copies its busy flag into the paused field reached through the queue's
 * owner.
 */
package com.wb.bdj.menu;

final class BusyTask implements Runnable {
	final MenuCommandQueue owner;
	private final boolean busy;

	BusyTask(MenuCommandQueue owner, boolean busy) {
		this.owner = owner;
		this.busy = busy;
	}

	public void run() {
		owner.owner.paused = busy;
	}
}
