/*
 * Turns remote key presses into focus moves, button activation and the opening or closing of menu
 * groups. keyPressed first offers the key to the current state when that state is a
 * MenuActionHandler and runs its queued commands. Only then does it handle the popup, enter and
 * arrow keys against currentItem, which is null while menu mode is off. Entering a group focuses a
 * button inside it. Closing walks up the parents to the nearest group with a selected item and
 * gives focus back to that button. enterMenuMode and exitMenuMode switch subtitles, the floating
 * progress bar listener and timecode restriction as the menu opens and closes.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.BDJState;
import com.wb.bdj.controller.MainMovieState;
import com.wb.bdj.controller.MenuActionHandler;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.SoundPlayer;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.pip.TimecodeController;
import com.wb.bdj.util.Log;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.bluray.ui.event.HRcEvent;
import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HRcCapabilities;

/**
 * Handles up/down/left/right/select keys for selecting and activating menu objects.
 * Move directions are neighbor indices: 0 right, 1 up, 2 left, 3 down.
 */
@SuppressWarnings({"rawtypes"})
public class MenuKeyHandler implements KeyListener {
	long hideDelaySeconds = 30;
	private final long repeatDelayMs = 60;
	long idleTicks = 0;
	// One timer for the handler's lifetime; keyPressed cancels the previous task before scheduling
	// a new one, so at most one PollTask from here runs at a time.
	private Timer timer;
	TimerTask task;
	protected ButtonRegistry model = null;
	Component component = null;
	// The focused button; null means menu mode is off, and keyPressed, enterGroup, handleEvent and
	// deactivate branch on that.
	MenuButton currentItem = null;
	// Buttons whose helper is a playback helper, collected once in the constructor and repainted
	// by updateListHighlights.
	private ArrayList listItems = new ArrayList();
	private AudioSettingsRadioGroup audioGroup = null;	
	private SubtitleSettingsRadioGroup subtitleGroup = null;
	private boolean subtitlesEnabled = false;
	// Written by BusyTask when a queued busy command runs.
	boolean paused = false;

	// Sorts buttons: playback-helper buttons go to the list, checked first. If there are several
	// audio or subtitle groups, the last one iterated wins.
	public MenuKeyHandler(ButtonRegistry model) {
		this.model = model;
		timer = new Timer();
		task = null;
		
		Iterator set = model.getIds().iterator();
		while(set.hasNext()) {
			Object obj = set.next();
			MenuObject mo = model.getMenuObject((String)obj);
			// The helper test comes first, so a radio group with a playback helper goes into the
			// list and not into the audio or subtitle slot.
			if(mo.helper instanceof IMenuObjectPlaybackHelper) {
				listItems.add(mo);
			} else if(mo instanceof AudioSettingsRadioGroup) {
				audioGroup = (AudioSettingsRadioGroup)mo;
			} else if(mo instanceof SubtitleSettingsRadioGroup) {
				subtitleGroup = (SubtitleSettingsRadioGroup)mo;
				// Subtitles count as enabled when the focused subtitle button has a stream above 0.
				subtitlesEnabled = (subtitleGroup.focusedItem != null && subtitleGroup.focusedItem.getSubtitleStream() > 0);
			}
		}
	}

	public Component getComponent() {
		return component;
	}
	
	public void setComponent(Component component) {
		this.component = component;
	}

	/**
	 * Handle KeyEvent
	 * @param e KeyEvent describing user action
	 */
	public void keyPressed(KeyEvent e) {
		int code = e.getKeyCode();
		BDJState state = StateController.getInstance().currentState;
		if(state instanceof MenuActionHandler) {
			MenuActionHandler menuState = (MenuActionHandler)state;
			// A fresh queue gathers the commands issued by the state's handler; they run only
			// after onItemAction returns, and a consumed key skips all default handling below.
			MenuCommandQueue mcq = new MenuCommandQueue(this);		
			boolean consumed = menuState.onItemAction(code, mcq);
			mcq.runQueued();
			if(consumed) {
				return;
			}
		}
		HEventRepresentation er = HRcCapabilities.getRepresentation(code);
		// Any key whose representation colour is green gives the bad-move sound, even when it is
		// handled further down.
		if(er != null && Color.green.equals(er.getColor())) {
			SoundPlayer.playBadMoveSound();
		}
		if(state.isPopupMenu()) {
			// With nothing focused, only up or the popup key opens the menu at the root; other
			// keys are ignored.
			if(currentItem == null) {
				/*
				 * Menu is not active, seek to the root of the menu
				 */
				if(code == KeyEvent.VK_UP || 
						code == HRcEvent.VK_POPUP_MENU) {
					enterGroup(model.rootMenu);
				}
			} else {
				if(code == HRcEvent.VK_POPUP_MENU) {
					if(state.isCanDismissRoot()) {
						clearFocus();
						exitMenuMode();
					} else {
						if(MenuSession.primaryTrackState.isActive() == true) {
							SoundPlayer.playBadMoveSound();
						}
					}
				} else if(code == KeyEvent.VK_ENTER ||
						code == currentItem.navKey) {
					activateCurrent();
				} else {
					switch(code) {
					case KeyEvent.VK_UP : {
						moveFocus(1);
						break;
					}
					case KeyEvent.VK_DOWN : {
						moveFocus(3);
						break;
					}
					case KeyEvent.VK_LEFT : {
						moveFocus(2);
						break;
					}
					case KeyEvent.VK_RIGHT : {
						moveFocus(0);
						break;
					}
					}
				}
			}
			// Every key press in popup mode cancels the running poll task, so the timer restarts
			// counting from this key.
			if(task != null) {
				task.cancel();
				task = null;
			}
			if(state.isMenuTimerEnabled()){
				/*
				 * Start the polling task.
				 */
				task = new PollTask(this);
				// Runs at once and then every 1000 ms until the next key press cancels it.
				timer.scheduleAtFixedRate(task, 0, 1000);
			}
		}
	}
	
	// Activates the focused button by one of three routes. A button with a sub menu enters that
	// group, a button with a helper runs the helper into a command queue and repaints, and any
	// other button calls its parent's onHover. The select sound, sounds[1], plays before the
	// action except on the helper route, where it plays after the queued commands.
	private void activateCurrent() {
		MenuButton mb = currentItem;
		boolean isMenuText = false;
		MenuCommandQueue actions = new MenuCommandQueue(this);
		if(currentItem.subMenu != null) {
			if (MenuSession.primaryTrackState.isActive() && mb.sounds.length > 1 && mb.sounds[1] != null) mb.sounds[1].play();
			// Recording this button as the group's selected item is what lets dismissParent,
			// clearFocus and backToRoot later return focus here.
			currentItem.subMenu.setSelectedItem(currentItem);
			enterGroup(currentItem.subMenu);
		}
		else if(currentItem.helper != null) {
			currentItem.helper.onActivate(currentItem, actions);
			MenuPainter.paintItem(currentItem, component);
			/*
			 * Sound is played later if at all.
			 */
			isMenuText = true; 
		}
		else {
			if (MenuSession.primaryTrackState.isActive() && mb.sounds.length > 1 && mb.sounds[1] != null) mb.sounds[1].play();
			currentItem.getParent().onHover(currentItem, component);
		}
		// A MenuExitButton also closes the root group and ends menu mode, leaving nothing focused.
		if(currentItem instanceof MenuExitButton)
		{
			if (MenuSession.primaryTrackState.isActive() && mb.sounds.length > 1 && mb.sounds[1] != null) mb.sounds[1].play();

			currentItem.setFocused(false);
		    currentItem.setActive(true);
		    MenuPainter.paintItem(currentItem, component);
		    MenuContainer g = currentItem.getRoot();
		    g.slide(component, false);
		    exitMenuMode();
		    currentItem.setActive(false);
			currentItem = null;
		}
		// Queued helper commands run only after the exit handling, so for an exit button they see
		// currentItem already null.
		actions.runQueued();
		/*
		 * Helper has completed, play the select sound.
		 */
		if(isMenuText) {
			// mb still holds the activated button even after the exit branch cleared currentItem.
			if(MenuSession.primaryTrackState.isActive() && mb.sounds.length>1 && mb.sounds[1]!=null) {
				mb.sounds[1].play();
			}
		}
	}

	// Follows the neighbor at the given index. A DISMISS_PARENT neighbor closes the group instead
	// of moving, and no usable neighbor gives the bad-move sound.
	void moveFocus(int direction) {
		MenuButton nextItem = null;
		if(currentItem.helper != null && currentItem.helper instanceof LanguageSettingsButtonHelper) {
			nextItem = findNeighborWithLanguage(currentItem, direction);
		} else {
			nextItem = findNeighborPlain(currentItem, direction);
		}
		if(nextItem == MenuButton.DISMISS_PARENT) {
			dismissParent();
		} else if(nextItem != null) {
			currentItem.setFocused(false);
			nextItem.setFocused(true);
			// Only when onSelect returns false are the old and new buttons repainted here; a true
			// result skips this repaint.
			if(nextItem.getParent().onSelect(nextItem, component) == false) {
				MenuPainter.paintItem(currentItem, component);
				MenuPainter.paintItem(nextItem, component);
			}
			currentItem = nextItem;
			if(MenuSession.primaryTrackState.isActive() == true && currentItem.sounds.length > 0) {
				currentItem.sounds[0].play();
			}
		} else {
			if(MenuSession.primaryTrackState.isActive() == true) {
				SoundPlayer.playBadMoveSound();
			}
		}
	}
	
	/**
	 * Closes the nearest group that was opened from a button and returns the focus to that
	 * button. At the root, only where the state allows dismissing it.
	 */
	void dismissParent() {
		MenuContainer parent = currentItem.getParent();
		// Climb past groups that have no selected item, stopping at the root, which has no parent.
		while(parent.getParent() != null && parent.getSelectedItem() == null) {
			parent = parent.getParent();
		}
		// Reaching the root with no selected item means closing it would end menu mode, so the
		// state must allow dismissing the root.
		if (parent.getSelectedItem() == null && !StateController.getInstance().currentState.isCanDismissRoot()) {
			if (MenuSession.primaryTrackState.isActive() == true) {
				SoundPlayer.playBadMoveSound();
			}
		}else{
			parent.slide(component, false);
			currentItem.setFocused(false);
			currentItem = parent.getSelectedItem();
			// A null selected item means the root itself was just closed, so menu mode ends.
			if(currentItem != null) {
				currentItem.setFocused(true);
				currentItem.setActive(false);
				MenuPainter.paintItem(currentItem, component);
			} else {
				exitMenuMode();
			}
		}
	}

	// Focuses the group's first focusable button, falling back to its first item. The previously
	// focused button is marked active so it stays shown as the one that opened the group. Menu
	// mode starts only when nothing was focused before.
	public void enterGroup(MenuContainer item) {
		Log.warn(this, "activating: "+item.getName());
		if(currentItem == null) {
			enterMenuMode();
		}
		MenuButton firstItem = item.findFocusableItem();
		if(firstItem == null) {
			firstItem = item.getFirstItem();
		}
		firstItem.setFocused(true);
		if(currentItem != null) {
			currentItem.setFocused(false);
			currentItem.setActive(true);
			MenuPainter.paintItem(currentItem, component);
		}
		currentItem = firstItem;
		// A failure while sliding is only logged, so focus has already moved even if the group did
		// not appear.
		try {
			item.slide(component, true);
		} catch(Exception e) {
			Log.debug(this, "an error has occurred sliding "+item.getName());
			Log.debug(this, " - - - - "+e.toString());
		}
	}

	public void keyReleased(KeyEvent e) {
		
	}

	public void keyTyped(KeyEvent e) {
		
	}

	/**
	 * Repaint the list buttons that have a playback helper
	 */
	public void updateListHighlights() {
		// Nothing is painted while the root group is inactive or hidden.
		if(!model.rootMenu.isActive() || model.rootMenu.isHidden())
			return;
		for(int i = 0; i < listItems.size(); i++) {
			MenuButton button = (MenuButton)listItems.get(i);
			MenuPainter.paintItem(button, component);
		}
	}

	/**
	 * Close the menu if it is open
	 */
	public void deactivate() {
		if(currentItem != null) {
			clearFocus();
			exitMenuMode();
		}
	}

	/**
	 * Slide out the group that holds the focused button, keeping the focus chain
	 */
	void hideCurrent() {
		if(currentItem != null) {
			MenuContainer parent = currentItem.getParent();
			while(parent.getParent() != null && parent.getSelectedItem() == null) {
				parent = parent.getParent();
			}
			parent.slide(component, false);
		}
	}

	/**
	 * Repaint the buttons whose images follow the playback state
	 */
	public void refresh() {
		updateListHighlights();
	}

	/**
	 * Make sure the root group is entered
	 */
	public void restoreFocus() {
		if(!model.rootMenu.isActive()) {
			enterGroup(model.rootMenu);
		}
	}

	// Opens the given menu only when nothing is focused, so a menu already in use is left alone.
	public void handleEvent(SpecialFeaturesMenu menu) {
		if(currentItem == null) {
			enterItem(menu);
		}
	}

	// Opens every group on the way down to obj. For a non-root group it first enters the group's
	// selected item, then the group itself. For a button it enters the group from getRoot and
	// focuses the button. E.g. if the group's selected button B sits in root R: R is entered, B is
	// focused, then the group is entered from B.
	private void enterItem(MenuObject obj) {
		if(obj instanceof MenuContainer) {
			MenuContainer group = (MenuContainer)obj;
			if(!group.equals(model.rootMenu)) {
				MenuObject selected = group.getSelectedItem();
				enterItem(selected);
				enterGroup((MenuContainer)obj);
			} else {
				enterGroup((MenuContainer)obj);
			}
		} else if(obj instanceof MenuButton) {
			MenuButton button = (MenuButton)obj;
			MenuContainer parent = button.getRoot();
			enterItem(parent);
			focusItem(button);
		}
	}
	
	/**
	 * Clear the focus and close all open groups
	 */
	public void clearFocus() {
		// Each pass closes one group and moves focus to the button that opened it. The loop ends
		// when the group just closed has no selected item, which leaves currentItem null.
		while(currentItem != null) {
			MenuContainer parent = currentItem.getParent();
			while(parent.getParent() != null && parent.getSelectedItem() == null) {
				parent = parent.getParent();
			}
			parent.slide(component, false);
			currentItem.setFocused(false);
			currentItem = parent.getSelectedItem();
			if(currentItem != null) {
				currentItem.setActive(false);
			}
		}
	}
	
	/**
	 * Close groups until the root group is reached
	 */
	public void backToRoot() {
		while(currentItem != null) {
			MenuContainer parent = currentItem.getParent();
			while(parent.getParent() != null && parent.getSelectedItem() == null) {
				parent = parent.getParent();
			}
			// At the root, the current button is refocused and repainted instead of the root being
			// closed.
			if(parent.equals(model.rootMenu)) {
				currentItem.setFocused(true);
				MenuPainter.paintItem(currentItem, component);
				break;
			}
			parent.slide(component, false);
			currentItem.setFocused(false);
			currentItem = parent.getSelectedItem();
			if(currentItem != null) {
				currentItem.setActive(false);
			}
		}

	}

	public MenuButton getCurrentItem() {
		return currentItem;
	}
	
	public AudioSettingsRadioGroup getAudioGroup() {
		return audioGroup;
	}
	
	public SubtitleSettingsRadioGroup getSubtitleGroup() {
		return subtitleGroup;
	}
	
	public void setSubtitlesEnabled(boolean flag) {
		subtitlesEnabled = flag;
	}

	public boolean isSubtitlesEnabled() {
		return subtitlesEnabled;
	}
	
	
	public boolean isAtRoot() {
		return model.rootMenu.isActive();
	}

	// Same focus change as moveFocus but to a given button. A null item is ignored, and no
	// previous button is needed.
	void focusItem(MenuButton item) {
		if(item != null) {
			if(currentItem != null) {
				currentItem.setFocused(false);
			}
			item.setFocused(true);
			if(item.getParent().onSelect(item, component) == false) {
				if(currentItem != null) {
					MenuPainter.paintItem(currentItem, component);
				}
				MenuPainter.paintItem(item, component);
			}
			currentItem = item;
			if(MenuSession.primaryTrackState.isActive() == true && currentItem.sounds.length > 0)
			{
				currentItem.sounds[0].play();
			}
		}
	}

	protected void repaintArea(Rectangle area) {
		// The repaint is handed to MenuPainter.schedule as an AreaRepaintTask instead of being
		// drawn here.
		MenuPainter.schedule(new AreaRepaintTask(this, area));
	}

	// Turns subtitles off and detaches the floating progress bar from player events, hiding it if
	// shown. In the main movie state, when isPipMode or isImeActive is true, the timecode
	// controller is restricted.
	public void enterMenuMode() {
		StateController controller = StateController.getInstance();
		controller.toggleSubtitle(false);
		controller.removePlayerListener(model.floatingProgressBar);
		if(model.floatingProgressBar.isActive()) {
			setGroupVisible(false);
		}
		TimecodeController timecodeController = controller.mainMovieState.timecodeController;
		if(timecodeController != null && (controller.mainMovieState.isPipMode() || controller.mainMovieState.isImeActive())){
			if(controller.currentState instanceof MainMovieState) {
				timecodeController.setRestricted(true);
			}
		}
	}

	// Undoes enterMenuMode: subtitles go back on, and the progress bar listener is re-added only
	// in the main movie state. The timecode restriction is lifted under the same isPipMode or
	// isImeActive condition.
	public void exitMenuMode() {
		StateController controller = StateController.getInstance();
		controller.toggleSubtitle(true);
		if(controller.currentState == controller.mainMovieState) {
			controller.addPlayerListener(model.floatingProgressBar);
		}
		TimecodeController timecodeController = controller.mainMovieState.timecodeController;
		if(timecodeController != null && (controller.mainMovieState.isPipMode() || controller.mainMovieState.isImeActive()) && 
				controller.currentState instanceof MainMovieState){
			timecodeController.setRestricted(false);
		}	
	}

	// Showing slides the progress bar in only away from the root and when it is not already
	// active; hiding slides it out only if it is active.
	public void setGroupVisible(boolean flag) {
		if(flag) {
			if(!isAtRoot() && !model.floatingProgressBar.isActive()) {
				model.floatingProgressBar.slide(component, true);
			}
		} else {
			if(model.floatingProgressBar.isActive()) {
				model.floatingProgressBar.slide(component, false);
			}
		}
	}

	// Maps AWT arrow key codes to neighbor indices (left 2, up 1, right 0, down 3); any other code
	// returns null.
	public static MenuButton findNeighbor(MenuButton item, int direction) {
		switch (direction) {
		case KeyEvent.VK_LEFT:
			if(item.helper != null && item.helper instanceof LanguageSettingsButtonHelper) {
				return findNeighborWithLanguage(item, 2);
			} else {
				return findNeighborPlain(item, 2);
			}
		case KeyEvent.VK_UP:
			if(item.helper != null && item.helper instanceof LanguageSettingsButtonHelper) {
				return findNeighborWithLanguage(item, 1);
			} else {
				return findNeighborPlain(item, 1);
			}
		case KeyEvent.VK_RIGHT:
			if(item.helper != null && item.helper instanceof LanguageSettingsButtonHelper) {
				return findNeighborWithLanguage(item, 0);
			} else {
				return findNeighborPlain(item, 0);
			}
		case KeyEvent.VK_DOWN:
			if(item.helper != null && item.helper instanceof LanguageSettingsButtonHelper) {
				return findNeighborWithLanguage(item, 3);
			} else {
				return findNeighborPlain(item, 3);
			}
		}
		return null;
	}

	/**
	 * Like findNeighborPlain, but a dimmed button reached sideways
	 * is passed by trying its up and down neighbors first.
	 * 
	 * @param current The starting item 
	 * @param direction Neighbor index
	 * @return The next item that user should jump to
	 */
	private static MenuButton findNeighborWithLanguage(MenuButton current, int direction) {
		MenuButton next = current.neighbors[direction];
		if(next != null && !next.isDimmed()) {
			return next;
		} else if(next != null && next.isDimmed()) {
			// A sideways move onto a dimmed button D first tries D's up neighbors, then its down
			// neighbors, and only then keeps going the same way. E.g. moving right onto dimmed D
			// returns the nearest enabled button above D if there is one.
			if(direction != 1 && direction != 3) {
				MenuButton up = findNeighborWithLanguage(next, 1);
				if(up != null) return up;
				MenuButton down = findNeighborWithLanguage(next, 3);
				if(down != null) return down;
				return findNeighborWithLanguage(next, direction);
			} else {
				while(next != null && next.isDimmed()) {
					next = next.neighbors[direction];
				}
				return next;
			}
		} else {
			return next;
		}
	}

	// Walks one direction past dimmed buttons and returns the first enabled one, or null at the
	// edge; e.g. A, then dimmed B, then C gives C.
	private static MenuButton findNeighborPlain(MenuButton current, int direction) {
		MenuButton next = current.neighbors[direction];
		if(next != null && !next.isDimmed()) {
			return next;
		} else if(next != null && next.isDimmed()) {
			while(next != null && next.isDimmed()) {
				next = next.neighbors[direction];
			}
			return next;
		} else {
			return next;
		}
	}

	/**
	 * @return the model
	 */
	public ButtonRegistry getModel() {
		return model;
	}
}
