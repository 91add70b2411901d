package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuActions;

import java.util.Properties;

/**
 * Special features state that takes its commentary and stream settings from
 * a mirror state, named by the .mirrorStateId property; the special features
 * state is used when none is given or it cannot be found.
 */
public class ExtendedSFState extends GenericECState {

	String mirrorStateId = null;
	GenericECState mirrorState = null;
	
	public ExtendedSFState(String id, Properties config) {
		super(id, config);
		String param = null;
		param = config.getProperty(id + ".mirrorStateId");
		if (param != null && (param = param.trim()).length() > 0) {
			this.mirrorStateId = param;
		}
	}

	public void start(PlayItem item) {
		if (this.mirrorStateId != null) {
			// attempt to get a mirror based on the given ID
			try {
				// A failed lookup leaves mirrorState unchanged, so a mirror resolved on an earlier
				// start is kept.
				this.mirrorState = (GenericECState)StateController.getInstance().getState(this.mirrorStateId);
			} catch (Exception e) { // will pick up the ClassCastException...
			}
		}
		if (this.mirrorState == null) {
			// fall back to the special features state
			this.mirrorState = StateController.getInstance().specialFeaturesState;
		}
		// Copied before super.start, so the base start already sees the mirror's commentary
		// settings and menu ID.
		super.commentaryAudio.copyFrom(mirrorState.commentaryAudio);
		super.menuId = mirrorState.menuId;
		super.commentarySubtitle.copyFrom(mirrorState.commentarySubtitle);
		super.settingsChanged = mirrorState.settingsChanged;

		super.start(item);
	}

	public void onPlaylistSelected() {
		// Selections are taken from the mirror only when its settings have changed.
		if (super.settingsChanged) {
			this.audioSelection.copyFrom(this.mirrorState.audioSelection);
			this.subtitleSelection.copyFrom(this.mirrorState.subtitleSelection);
		}
		super.onPlaylistSelected();
	}

	/**
	 * Audio goes to the mirror when the audio setting is saved; subtitle and settingsChanged go
	 * back when the subtitle setting is saved. The mirror thus keeps this state's latest choices.
	 */
	public void saveAudioSetting() {
		super.saveAudioSetting();
		this.mirrorState.audioSelection.copyFrom(this.audioSelection);
	}

	public void saveSubtitleSetting() {
		super.saveSubtitleSetting();
		this.mirrorState.subtitleSelection.copyFrom(this.subtitleSelection);
		this.mirrorState.settingsChanged = super.settingsChanged;
	}

	public boolean onItemAction(int action, MenuActions ma) {
		// Never handles an action here, so every key falls through to default handling.
		return false;
	}
}
