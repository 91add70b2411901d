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

	public void start2(PlayItem item) {
		if (this.mirrorStateId != null) {
			// attempt to get a mirror based on the given ID
			try {
				// A failed lookup leaves mirrorState unchanged, so a mirror resolved on an earlier
				// start is kept.
				this.mirrorState = (GenericECState)StateController.getInstance().getState2(this.mirrorStateId);
			} catch (Exception e) { // will pick up the ClassCastException...
			}
		}
		if (this.mirrorState == null) {
			// fall back to the special features state
			this.mirrorState = StateController.getInstance().specialFeaturesState;
		}
		// Copied before super.start2, so the base start already sees the mirror's commentary
		// settings and menu ID.
		super.commentaryAudio.copyFrom(mirrorState.commentaryAudio);
		super.menuId = mirrorState.menuId;
		super.commentarySubtitle.copyFrom(mirrorState.commentarySubtitle);
		super.settingsChanged = mirrorState.settingsChanged;

		super.start2(item);
	}

	public void onPlaylistSelected() {
		// Selections are taken from the mirror only when its settings have changed.
		if (super.settingsChanged) {
			((BDJState)this).audioSelection.copyFrom(((BDJState)this.mirrorState).audioSelection);
			((BDJState)this).subtitleSelection.copyFrom(((BDJState)this.mirrorState).subtitleSelection);
		}
		super.onPlaylistSelected();
	}

	/**
	 * Audio goes to the mirror on activation; subtitle and settingsChanged go back on
	 * deactivation. The mirror thus keeps this state's latest choices.
	 */
	public void onActivated() {
		super.onActivated();
		((BDJState)this.mirrorState).audioSelection.copyFrom(((BDJState)this).audioSelection);
	}

	public void onDeactivated() {
		super.onDeactivated();
		((BDJState)this.mirrorState).subtitleSelection.copyFrom(((BDJState)this).subtitleSelection);
		this.mirrorState.settingsChanged = super.settingsChanged;
	}

	public boolean onItemAction(int action, MenuActions ma) {
		// Never handles an action here, so every key falls through to default handling.
		return false;
	}
}
