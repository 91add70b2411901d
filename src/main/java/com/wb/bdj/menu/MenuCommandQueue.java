package com.wb.bdj.menu;

import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.controller.StateController;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * The MenuActions a key handler hands to button helpers and states. Closing the menu, refreshing
 * it, state changes, seeks and chapter jumps are queued and run in order by runQueued once the
 * key is handled; the other actions go to the handler at once.
 */
final class MenuCommandQueue implements MenuActions {

	final MenuKeyHandler owner;

	private final ArrayList queued = new ArrayList();

	MenuCommandQueue(MenuKeyHandler owner) {
		this.owner = owner;
	}

	static MenuKeyHandler getOwner(MenuCommandQueue queue) {
		return queue.owner;
	}

	void runQueued() {
		for (int i = 0; i < queued.size(); i++) {
			((Runnable) queued.get(i)).run();
		}
		queued.clear();
	}

	public void show() {
		queued.add(new RefreshTask(this));
	}

	public void hide() {
		queued.add(new DeactivateTask(this));
	}

	public void changeStateById(String id, PlayItem playItem) {
		queued.add(new DispatchActionTask(this, id, playItem));
	}

	public void changeStateWithFeature(String button, int playTitleIndex) {
		StateController.getInstance().changeStateWithFeature(button, playTitleIndex);
	}

	public void selectGroup(int i) {
		queued.add(new DispatchSelectTask(this, i));
	}

	public void gotoBookmark(long time) {
		queued.add(new DispatchSeekTask(this, time));
	}

	public void setBusy(boolean busy) {
		queued.add(new BusyTask(this, busy));
	}

	/**
	 * The menu closes after this many seconds without a key.
	 */
	public void setHideDelay(long delayInMs) {
		owner.hideDelaySeconds = delayInMs / 1000;
	}

	public void moveFocus(int moveKey) {
		owner.moveFocus(moveKey);
	}

	public void focusItem(MenuButton item) {
		owner.focusItem(item);
	}

	public void repaintArea(Rectangle area) {
		owner.repaintArea(area);
	}

	public void setSubtitlesEnabled(boolean isSubtitlesEnabled) {
		owner.setSubtitlesEnabled(isSubtitlesEnabled);
	}

	public void restoreFocus() {
		owner.restoreFocus();
	}

	public void setCurrentItem(MenuButton item) {
		owner.currentItem = item;
	}

	public void activateGroup(MenuContainer group, boolean shouldTransition) {
		group.slide(owner.component, shouldTransition);
	}

	/**
	 * After a queued command the group is entered in turn, so it shows after a queued state change.
	 */
	public void enterGroup(final MenuContainer group) {
		if (queued.isEmpty()) {
			owner.enterGroup(group);
			return;
		}
		queued.add(new Runnable() {
			public void run() {
				owner.enterGroup(group);
			}
		});
	}

	public void clearFocus() {
		owner.clearFocus();
	}

	public void dismiss() {
		owner.dismissParent();
	}

	public void hideCurrent() {
		owner.hideCurrent();
	}

	public void setGroupVisible(boolean flag) {
		owner.setGroupVisible(flag);
	}

	public boolean isPaused() {
		return owner.paused;
	}

	public Component getComponent() {
		return owner.component;
	}

	public MenuButton getCurrentItem() {
		return owner.currentItem;
	}
}
