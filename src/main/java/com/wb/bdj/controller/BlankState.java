/*
 * Keeps this state's stream selections in step with the main movie state and manages focus in the
 * special features menus. When its stream starts it waits for the screen resolution, then either
 * restores focus or re-enters a special features group chosen from MenuSession.previousMenu.
 * Selection callbacks forward to mainMovieState first and then copy its audio and subtitle back
 * through copyMainMovieSelections, so both states hold the same numbers and names. onItemAction
 * consumes the popup key, exit-button presses and moves off the top of the menu, and passes
 * everything else on.
 */
package com.wb.bdj.controller;

import com.wb.bdj.menu.ButtonRegistry;
import com.wb.bdj.menu.SceneSelectionsButton;
import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuKeyHandler;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.menu.MenuExitButton;
import com.wb.bdj.menu.SpecialFeaturesMenu;

import java.awt.event.KeyEvent;
import java.util.Properties;

import org.bluray.ui.event.HRcEvent;

public class BlankState extends BDJState implements MenuActionHandler {

	public BlankState(String id, Properties config) {
		super(id, config);
	}

	public void start(PlayItem item) {
		super.start(item);
	}

	public void onStreamStarted() {
		super.onStreamStarted();
		StateController sc = StateController.getInstance();
		// Focus changes wait until the resolution has settled.
		sc.screenConfigListener.waitForResolution();
		if (MenuSession.previousMenu == null) {
			super.menu.restoreFocus();
		}
		else {
			// revive special features
			ButtonRegistry registry = super.menu.getModel();
			// With no special features menu in the registry, focus is simply restored.
			MenuObject mos[] = registry.findAllByClass(SpecialFeaturesMenu.class);
			if (mos != null && mos.length > 0) {
				MenuObject parent;
				boolean done = false;
				// Coming from the after-movie state, focus always returns to the first special
				// features menu's default button.
				if (super.getPreviousState() instanceof AfterMovieState) {
					MenuSession.previousMenu = ((SpecialFeaturesMenu)mos[0]).getDefaultButton();
				}
				else {
					// previousMenu may belong to another menu's registry, so the same key is
					// looked up here. A missing or non-button entry falls back to the first menu's
					// default button, which is then used without being advanced.
					if (!super.menu.equals(sc.mainMovieState.getMenu())) {
						// this menu differs from the main movie's menu, so look the
						// previous button up in this menu's registry
						MenuObject temp = super.menu.getModel().getMenuObject(MenuSession.previousMenu.getKey());
						if (temp != null && (temp instanceof MenuButton)) {
							MenuSession.previousMenu = (MenuButton)temp;
							done = true;
						}
						else {
							MenuSession.previousMenu = ((SpecialFeaturesMenu)mos[0]).getDefaultButton();
						}
					}
					else {
						done = true;
					}
					// A button that was found is replaced by the nextButton of its enclosing
					// special features menu.
					if (done) {

						parent = MenuSession.previousMenu.getParent();
						while (parent != null && !(parent instanceof SpecialFeaturesMenu)) {
							parent = parent.getParent();
						}
						if (parent != null) MenuSession.previousMenu = ((SpecialFeaturesMenu)parent).nextButton(MenuSession.previousMenu);
					}
				}
				// The group entered is the special features menu enclosing the chosen button, or
				// the first one found when the button has none.
				parent = MenuSession.previousMenu.getParent();
				while (!(parent instanceof SpecialFeaturesMenu) && parent != null) {
					parent = parent.getParent();
				}
				if (parent == null) parent = mos[0];
				super.menu.enterGroup((SpecialFeaturesMenu)parent);
			}
			else {
				super.menu.restoreFocus();
			}
		}
	}

    public void showPopupMenu() {
        MainMovieState mms = StateController.getInstance().mainMovieState;
        // Does nothing until the main movie has started once.
        if (mms.beforeFirstStart) return;
        if (super.menu.equals(mms.menu)) {
            mms.showPopupMenu();
        }
        else {
            // Outside the main movie's menu, this menu's subtitle group gets the playlist's
            // production subtitle tracks, or the IME tracks while in PIP mode.
            TrackEntry[] streams;
            if (!mms.isPipMode()) {
                streams = LanguageTrackConfig.getTracksByType(mms.getCurrentPlaylistId(), LanguageTrackConfig.TYPE_SUBTITLE_PRODUCTION);
            }
            else {
                streams = LanguageTrackConfig.getTracksByType(mms.getCurrentPlaylistId(), LanguageTrackConfig.TYPE_SUBTITLE_IME);
            }
            super.menu.getSubtitleGroup().applyTrackSelections(streams);
        }
    }
	
	public void onPlaylistSelected() {
		StateController sc = StateController.getInstance();
		// Main movie settings are applied once if that has not happened yet, before they are
		// copied.
		if (!sc.mainMovieState.settingsApplied) sc.mainMovieState.onPlaylistSelected();

		this.copyMainMovieSelections();
		// Before the first movie start, an active menu session forces subtitles off (number 0,
		// empty name) in both states.
		if (sc.mainMovieState.beforeFirstStart && MenuSession.active) {
			sc.mainMovieState.subtitleSelection.setNumberAndName(0, "");
			super.subtitleSelection.setNumberAndName(0, "");
		}
	}

	public void onAudioSelected(StreamInfo audio) {
		StateController sc = StateController.getInstance();
		sc.mainMovieState.onAudioSelected(audio);
		this.copyMainMovieSelections();
	}

	public void onSubtitleSelected(StreamInfo subtitle) {
		StateController sc = StateController.getInstance();
		sc.mainMovieState.onSubtitleSelected(subtitle);
		this.copyMainMovieSelections();
		// Any subtitle other than 0 ends the menu session, so later playlist selections keep that
		// subtitle.
		if (subtitle.getNumber() > 0) {
			MenuSession.active = false;
		}
	}

	public void onSelectionsChanged(StreamInfo audio, StreamInfo subtitle) {
		StateController sc = StateController.getInstance();
		sc.mainMovieState.onSelectionsChanged(audio, subtitle);
        // A non-zero audio choice leaves PIP mode before the playlist selection is applied again.
        if (audio.getNumber() > 0 && sc.mainMovieState.isPipMode()) {
            sc.mainMovieState.setPipMode(false);
        }
		sc.mainMovieState.onPlaylistSelected();
		this.copyMainMovieSelections();
	}

	/**
	 * Copies number and name into this state's own StreamInfo objects; callers run it only after
	 * the main movie state has been updated.
	 */
	private void copyMainMovieSelections() {
		StateController sc = StateController.getInstance();
		StreamInfo audio = sc.mainMovieState.audioSelection;
		StreamInfo subtitle = sc.mainMovieState.subtitleSelection;
		super.audioSelection.setNumberAndName(audio.getNumber(), audio.getName());
		super.subtitleSelection.setNumberAndName(subtitle.getNumber(), subtitle.getName());
	}

	public boolean onItemAction(int action, MenuActions ma) {
		MenuButton button = ma.getCurrentItem();
		if (action == HRcEvent.VK_POPUP_MENU) {
			super.menu.backToRoot();
			return true; // handled
		}
		// With nothing focused the key handler opens the root menu.
		else if (button == null) {
			return false;
		}
        else if (action == KeyEvent.VK_ENTER || action == button.navKey) {
			if (button instanceof SceneSelectionsButton) {
				if (!button.isSelected()) { // onNavDestination
					// Coming from special features, an unselected scene selections button opens a
					// dialog instead of the default activation.
					if (super.getPreviousState() instanceof SpecialFeaturesState) {
						((SceneSelectionsButton)button).addDialog(ma);
						return true; // handled
					}
				}
			}
			// Exit buttons do nothing here except play the bad-move sound.
			if (button instanceof MenuExitButton) {
				SoundPlayer.playBadMoveSound();
				return true; // handled
			}
			return false; // did not handle
		}

		MenuButton neighbor = MenuKeyHandler.findNeighbor(button, action);
		if (neighbor == MenuButton.DISMISS_PARENT) {
			MenuContainer parent = button.getParent();
			// Climbs to the first ancestor that has a selected item, stopping at the top
			// container.
			while (parent.getParent() != null && parent.getSelectedItem() == null) {
				parent = parent.getParent();
			}
			// No selection anywhere up the chain means focus is at the top, so the move is
			// refused.
			if (parent.getSelectedItem() == null) {
				// making top of the special features menu 'sticky'
				SoundPlayer.playBadMoveSound();
			    return true;
			}
			return false;
		}
		return false;
	}
}
