/*
 * Manages a radio group of subtitle buttons, where the button with stream 0 is the off item. The
 * constructor chooses the initial language only when an AudioSettingsRadioGroup is registered.
 * setActive reselects the button for the current state's subtitle selection. applyTrackSelections
 * dims every button except the off item, then enables one button per available track by language
 * and gives it that track's stream number. The selection methods all share focusedItem, leaving it
 * on the chosen button or null.
 */
package com.wb.bdj.menu;

import java.util.Properties;

import com.wb.bdj.controller.LanguageTrackConfig;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.BDJState;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.StreamInfo;
import com.wb.bdj.controller.TrackEntry;
import com.wb.bdj.util.Language;
import com.wb.bdj.util.Log;

public class SubtitleSettingsRadioGroup extends ScrollingMenu {
	final MenuButton offItem;

	SubtitleSettingsRadioGroup(String id, MenuContainer parentContainer, Properties properties, ButtonRegistry registry) {
		super(id, parentContainer, properties, registry);
		if (this.children.size() > 0) {
			MenuButton turnOffSubtitlesItem = null;
			for (int i = 0; i < this.children.size(); i++) {
				MenuObject s = (MenuObject) this.children.get(i);
				if (s instanceof MenuButton) {
					MenuButton btn = (MenuButton) s;
					// There is no break here, so the last stream-0 button becomes offItem.
					if (btn.getSubtitleStream() == 0) {
						turnOffSubtitlesItem = btn;
					}
				}
			}
			this.offItem = turnOffSubtitlesItem;
			
			AudioSettingsRadioGroup btn = null;
			// Only the first registered AudioSettingsRadioGroup matters. Without one, the initial language
			// choice is skipped and focus stays as the superclass left it.
			MenuObject[] actionItems = registry.findAllByClass(AudioSettingsRadioGroup.class);
			if ((actionItems != null) && (actionItems.length > 0)) {
				btn = (AudioSettingsRadioGroup) actionItems[0];
			}

			String menuLang = MenuSession.loadedMenuLang;
			String defaultLang = Language.getAudioLanguage();
			String subtitleLang = Language.getSubtitleLanguage();
			if (btn != null) {
				// defItem is the focus the superclass chose, restored below if the language lookup
				// matches nothing.
				MenuButton defItem = this.focusedItem;
				
				Log.error(this, "player subtitle setting ... " + subtitleLang);
				
				// For a Japanese menu the choice is jpn unless the player's subtitle language is
				// eng. MenuSession.active is cleared in two cases: audio eng or null with subtitle
				// jpn, and audio neither eng nor jpn with subtitle not eng. Example: audio fra
				// with subtitle null selects jpn and clears it.
				if ("jpn".equals(menuLang)) {
					if (("eng".equals(defaultLang)) || (defaultLang == null)) {
						if ("jpn".equals(subtitleLang)) {
							selectItemByLanguage("jpn", 0);
							MenuSession.active = false;
						} else if ("eng".equals(subtitleLang)) {
							selectItemByLanguage("eng", 0);
						} else {
							selectItemByLanguage("jpn", 0);
						}
					} else if ("jpn".equals(defaultLang)) {
						if ("eng".equals(subtitleLang)) {
							selectItemByLanguage("eng", 0);
						} else {
							selectItemByLanguage("jpn", 0);
						}
					} else if ("eng".equals(subtitleLang)) {
						selectItemByLanguage("eng", 0);
					} else {
						selectItemByLanguage("jpn", 0);
						MenuSession.active = false;
					}
				} else if (subtitleLang != null){
					// French and Portuguese select the last matching button
					if ( ("fra".equals(subtitleLang)) || ("por".equals(subtitleLang)) ) {
						selectLastItemByLanguage(subtitleLang, 0);
					} else {
						selectItemByLanguage(subtitleLang, 0);
					}
				}				
				
				// A language search that matched nothing leaves focusedItem null, so the earlier
				// focus is selected again.
				if (this.focusedItem == null) {
					Log.error(this, subtitleLang + " is not available, default to " + defItem.label);
					defItem.setSelected(true);
					this.focusedItem = defItem;
				}
				
			}
		} else {
			this.offItem = null;
		}
	}

	public void setActive(boolean a)
	{
		if ((a) && (this.children.size() > 0)) {
			StateController m = StateController.getInstance();
			BDJState playState = m.currentState;
			StreamInfo trackInfo = playState.subtitleSelection;
			selectItemForTrack(trackInfo);
		}
		super.setActive(a);
	}

	void selectItemForTrack(StreamInfo track) {
		// Focus is cleared first. Every undimmed button whose stream equals the track number is
		// selected, and focus ends on the last of them.
		this.focusedItem = null;
		for (int i = 0; i < this.children.size(); i++) {
			MenuObject s = (MenuObject) this.children.get(i);
			if ((s instanceof MenuButton)) {
				MenuButton btn = (MenuButton) s;
				if ((!btn.isDimmed()) && (btn.getSubtitleStream() == track.getNumber())) {
					btn.setSelected(true);
					this.focusedItem = btn;
				} else {
					btn.setSelected(false);
				}
			}
		}

		// If no button matches and the track has a narrative subtitle, the off item is selected
		// instead.
		if ((this.focusedItem == null) && (LanguageTrackConfig.hasNarrativeSubtitle(track.getNumber()))) {
			this.offItem.setSelected(true);
			this.focusedItem = this.offItem;
		}
	}

	public void applyTrackSelections(TrackEntry[] avaliableStreamInfo) {
		// Starts from a state where only stream-0 buttons are enabled.
		for (int i = 0; i < this.children.size(); i++) {
			MenuObject s = (MenuObject) this.children.get(i);
			if ((s instanceof MenuButton)) {
				MenuButton btn = (MenuButton) s;
				if (btn.getSubtitleStream() == 0) {
					btn.setDimmed(false);
				} else {
					btn.setDimmed(true);
				}
			}
		}

		// With no tracks the off item is selected and focused, and the loop below is skipped.
		if ((avaliableStreamInfo == null) || (avaliableStreamInfo.length == 0))
		{
			if (this.focusedItem != this.offItem) {
				// Focus may already be cleared when no button matched the track.
				if (this.focusedItem != null) {
					this.focusedItem.setSelected(false);
				}
				this.offItem.setSelected(true);
				this.focusedItem = this.offItem;
			}
			return;
		}

		String str = "";
		// For each track, the first still-dimmed button of the same language is enabled and takes
		// that track's stream number. Buttons already enabled are skipped, so two tracks of one
		// language fill two different buttons.
		int i = 0; for (int j = 0; i < avaliableStreamInfo.length; i++) {
			TrackEntry info = avaliableStreamInfo[i];
			for (j = 0; j < this.children.size(); j++) {
				MenuObject obj = (MenuObject) this.children.get(j);
				if ((obj instanceof MenuButton)) {
					MenuButton btn = (MenuButton) obj;
					if ((btn.isDimmed()) && (info.getLanguage().equals(btn.getSubtitleLanguage()))) {
						btn.setDimmed(false);
						btn.setSubtitleStream(info.getStreamNumber());
						str = str + btn.getKey() + "(" + btn.getSubtitleStream() + ", " + btn.getSubtitleLanguage() + "),";
	
						j++;
						break;
					}
				}
			}
		}
	}

	public MenuButton selectItemByLanguage(String language, int offset) {
		boolean assigned = false;
		MenuButton selected = null;
		for (int i = 0; i < this.children.size(); i++) {
			MenuObject s = (MenuObject) this.children.get(i);
			if ((s instanceof MenuButton)) {
				MenuButton btn = (MenuButton) s;
				// The first undimmed button for the language is selected and every other button is
				// deselected. focusedItem becomes null when there is no match.
				if ((!btn.isDimmed()) && (language.equals(btn.getSubtitleLanguage())) && (!assigned)) {
					selected = btn;
					btn.setSelected(true);
					assigned = true;
				} else {
					btn.setSelected(false);
				}
			}
		}

		this.focusedItem = selected;

		return selected;
	}

	public MenuButton selectLastItemByLanguage(String language, int offset) {
		boolean assigned = false;
		MenuButton selected = null;
		// Same as selectItemByLanguage but scans from the end, so the last match wins.
		for (int i = this.children.size() - 1; i >= 0; i--) {
			MenuObject s = (MenuObject) this.children.get(i);
			if ((s instanceof MenuButton)) {
				MenuButton btn = (MenuButton) s;
				if ((!btn.isDimmed()) && (language.equals(btn.getSubtitleLanguage())) && (!assigned)) {
					selected = btn;
					btn.setSelected(true);
					assigned = true;
				} else {
					btn.setSelected(false);
				}
			}
		}

		this.focusedItem = selected;

		return selected;
	}

	public MenuButton getOffItem()
	{
		return this.offItem;
	}

	public void selectTrackItem(StreamInfo track) {
		MenuButton trackButton = null;
		for (int i = 0; i < this.children.size(); i++) {
			MenuObject s = (MenuObject) this.children.get(i);
			if ((s instanceof MenuButton)) {
				MenuButton btn = (MenuButton) s;
				// The last undimmed button with the track's stream is hovered without changing
				// selection. Nothing happens when none matches.
				if ((!btn.isDimmed()) && 
						(btn.getSubtitleStream() == track.getNumber())) {
					trackButton = btn;
				}
			}
		}

		if (trackButton != null)
			super.onHover(trackButton, StateController.getInstance().currentState.getMenu().getComponent());
	}
}
