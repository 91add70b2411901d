/*
 * Holds the main-movie playback state: its resume point, its chapter, PiP and IME modes, and the
 * saved feature, commentary and PiP audio and subtitle choices. The constructor reads its settings
 * from properties keyed by the state id. onPlaylistSelected and the on…Selected handlers write the
 * inherited audioSelection and subtitleSelection. onPlaylistReady and onStreamPrepared then push
 * those to the audio and subtitling controls held by the StateController singleton. stopPlayback
 * and saveSettings read the player's current streams back into the saved fields. onStreamEnded
 * clears the resume point and advances the controller. onItemAction handles remote keys for
 * bookmarks, PiP pod skipping and IME timed animations.
 */
package com.wb.bdj.controller;

import com.wb.bdj.model.BookmarkStore;
import com.wb.bdj.menu.GenericSubtitleCheckboxGroup;
import com.wb.bdj.menu.BookmarkMenu;
import com.wb.bdj.menu.ButtonRegistry;
import com.wb.bdj.menu.FactTrackButtonHelper;
import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.menu.ScrollingMenu;
import com.wb.bdj.menu.GenericSubtitleRadioGroup;
import com.wb.bdj.menu.CheckboxGroup;
import com.wb.bdj.menu.SpecialFeaturesMenu;
import com.wb.bdj.pip.TimecodeController;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Language;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.PlayerRegisters;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;

import javax.media.Controller;

import org.bluray.media.AudioControl;
import org.bluray.media.SubtitlingControl;
import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HRcCapabilities;

/**
 * Most collaborators are reached through StateController.getInstance() and static MenuSession
 * fields, so this state reads and changes shared player state rather than owning it.
 */
public class MainMovieState extends BDJState implements MenuActionHandler {
	boolean beforeFirstStart; // true until playback has started once; see
								// onStreamPrepared()
	boolean settingsApplied; // whether any audio subtitle logic has been applied
	/**
	 * Written by updateMediaTime from getMediaNanoseconds, read by start(null) to resume, and
	 * reset to 0 by onStreamEnded.
	 */
	long mediaTime; // saved media time, used to resume playback
	/**
	 * Stays 0 when the property is missing or not a valid long; both cases are only logged.
	 */
	long duration; // configured stream length
	int currentChapter; // chapter (PSR 5) saved when the main movie is left
	/**
	 * Not assigned in this class; start, stopPlayback, onStreamEnded and onItemAction all check it
	 * for null before use.
	 */
	public TimecodeController timecodeController = null;
	boolean pipMode; // true when PiP track is playing
	boolean imeActive; // true when IME functionality is active
	MenuContainer imePodMenu = null; // the pre-created IME pod menu
	/**
	 * Compared directly with getMediaNanoseconds in onItemAction; left at 0, the right-key skip
	 * runs only when the media time is below 0.
	 */
	private long lastPodTimecode = 0; // skipping to the next pod is only
										// allowed before this time code
	private long firstPodTimecode = -1; // skipping to the previous pod is only
										// allowed after this time code
	private Timer timer = new Timer();
	/**
	 * Comma-separated names from the "<id>.IMEButtons" property; the constructor always leaves
	 * this non-null, with an empty array when the property is absent.
	 */
	String[] imeButtonNames = null;
	/**
	 * Null until loadImeButtons resolves imeButtonNames; it may be shorter than the names, because
	 * only names that map to a MenuButton are kept.
	 */
	MenuButton[] imeButtons = null;
	/**
	 * Names from "<id>.IMEEngineButtons"; the constructor keeps them only when there are one or
	 * two.
	 */
	String[] imeEngineButtonNames = null;
	/**
	 * Filled lazily by loadImeEngineButtons, with the same filtering as imeButtons.
	 */
	MenuButton[] imeEngineButtons = null;
	/**
	 * Set only through setPendingReset here and cleared by onStreamEnded.
	 */
	boolean pendingReset = false;
	/**
	 * Trimmed value of "<id>.introState"; stays empty when the property is absent or blank.
	 */
	String introState = "";

	// fields to manage feature & special feature audio & subtitle request
	StreamInfo featureAudio; // audio for feature
	StreamInfo commentaryAudio; // audio for commentary
	StreamInfo featureSubtitle; // subtitle for feature
	StreamInfo commentarySubtitle; // subtitle for commentary
	StreamInfo pipSubtitle; // subtitle for PiP
	/**
	 * onStreamEnded sets this in PiP mode, and start clears it.
	 */
	boolean pipEnded = false; // set when a PiP track ended; the next stop
								// only refreshes the stream list

	public static BookmarkStore bookmarkStore = new BookmarkStore();

	/**
	 * Each StreamInfo starts at number -1 with an empty name, which the selection logic treats as
	 * unset; numbers above 0 count as an active choice.
	 */
	public MainMovieState(String id, Properties props) {
		super(id, props);
		beforeFirstStart = true;
		mediaTime = 0;
		currentChapter = 1;
		pipMode = false;
		imeActive = false;
		featureAudio = new StreamInfo(-1, "");
		commentaryAudio = new StreamInfo(-1, "");
		featureSubtitle = new StreamInfo(-1, "");
		commentarySubtitle = new StreamInfo(-1, "");
		pipSubtitle = new StreamInfo(-1, "");
		String str;
		// Properties are looked up as "<id>.<key>", so two states with different ids can share one
		// Properties object.
		str = props.getProperty(id + ".duration");
		if (str != null && str.length() > 0) {
			try {
				duration = Long.parseLong(str);
			} catch (Exception e) {
				Log.debug(this, "ERROR: (NumberFormatException) bad config " + id + ".duration=" + str);
			}
		} else {
			Log.debug(this, "ERROR: bad config " + id + ".duration=" + str);
		}
		// Each pod bound is changed only when its property is present and non-empty; otherwise the
		// field default stays.
		str = props.getProperty(id + ".IMELastPodTimeCode");
		if (str != null && str.length() > 0)
			lastPodTimecode = TimecodeController.parseTimecode(str.trim());
		str = props.getProperty(id + ".IMEFirstPodTimeCode");
		if (str != null && str.length() > 0)
			firstPodTimecode = TimecodeController.parseTimecode(str.trim());
		// Example: "btnA, btnB" is split on commas and each part is trimmed, giving
		// {"btnA","btnB"}.
		str = props.getProperty(id + ".IMEButtons");
		if (str != null && str.length() > 0) {
			ArrayList list = new ArrayList();
			DelimitedReader reader = new DelimitedReader(str, ",");
			while (reader.hasMore())
				list.add(reader.next().trim());
			if (list.size() > 0)
				imeButtonNames = (String[]) list.toArray(new String[list.size()]);
			else
				imeButtonNames = new String[0];
		} else
			imeButtonNames = new String[0];
		// Example: "e1,e2,e3" yields three names, so the count check below stores an empty array.
		str = props.getProperty(id + ".IMEEngineButtons");
		if (str != null && str.length() > 0) {
			ArrayList list = new ArrayList();
			DelimitedReader reader = new DelimitedReader(str, ",");
			while (reader.hasMore())
				list.add(reader.next().trim());
			// Engine button names are kept only when there are 1 or 2 of them. This matches the
			// two cases handled in onStreamEnded; any other count gives an empty list.
			if (list.size() == 2 || list.size() == 1)
				imeEngineButtonNames = (String[]) list.toArray(new String[list.size()]);
			else
				imeEngineButtonNames = new String[0];
		} else
			imeEngineButtonNames = new String[0];
		str = props.getProperty(id + ".introState");
		// The trimmed value is assigned inside the condition, so a value made only of spaces
		// leaves introState empty.
		if (str != null && (str = str.trim()).length() > 0)
			introState = str;
		// The first configured stream id becomes the current playlist; a non-numeric id is
		// ignored, and the playlist id set by the superclass is kept.
		if (super.streamIds.size() > 0)
			try {
				setCurrentPlaylistId(Integer.parseInt((String) super.streamIds.get(0)));
			} catch (NumberFormatException nfe) {
			}
	}

	public long getMediaTime() {
		return mediaTime;
	}

	/**
	 * Reads the shared player, so it should be called while this state is the one playing if
	 * start(null) is to resume at the right place.
	 */
	public void updateMediaTime() {
		mediaTime = StateController.getInstance().player.getMediaNanoseconds();
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Copies player status register 5; onStreamEnded resets the saved value to 1.
	 */
	public void readCurrentChapter() {
		currentChapter = PlayerRegisters.getPsr(5);
	}

	public int getCurrentChapter() {
		return currentChapter;
	}

	/**
	 * When this state is already current the player jumps to the mark in place; otherwise the
	 * controller switches to this state with a PlayItem for that chapter at time 0.
	 */
	public void skipToChapter(int chapter) {
		StateController controller = StateController.getInstance();
		if (controller.currentState.equals(controller.mainMovieState)) {
			try {
				controller.playbackControl.skipToMark(chapter);
			} catch (IllegalArgumentException iae) {
				Log.error(this, "ERROR: illegal chapter mark argument: " + chapter);
			}
		} else {
			int id = -1;
			if (super.streamIds.size() > 0)
				id = Integer.parseInt((String) super.streamIds.get(0));
			controller.changeStateById(getStateId(), new PlayItem(id, chapter, 0L, 0L));
		}
	}

	/**
	 * Same split as skipToChapter: in place it restarts playback at the given time, otherwise it
	 * goes through a state change carrying that time.
	 */
	public void seekTo(long mediaNanoseconds) {
		int id = -1;
		if (super.streamIds.size() > 0)
			id = Integer.parseInt((String) super.streamIds.get(0));
		StateController controller = StateController.getInstance();
		if (controller.currentState.equals(controller.mainMovieState)) {
			controller.player.stop();
			// Stop, then poll every 50 ms while the player is still Started, so that start is not
			// called on a player that is still running. An interrupt is ignored and the loop simply
			// polls again.
			while (controller.player.getState() == Controller.Started)
				try {
					Thread.sleep(50L);
				} catch (InterruptedException ie) {
				}
			// Calling this class's start rather than super.start keeps the PiP subtitle mode and
			// timecode controller setup.
			start(new PlayItem(id, 0, mediaNanoseconds, 0L));
		} else {
			controller.changeStateById(getStateId(), new PlayItem(id, 0, mediaNanoseconds, 0L));
		}
	}

	public void start(PlayItem ps) {
		// The pod menu is built once, on the first start on a player that is not profile 1.0; if
		// construction fails it stays null and the pod keys in onItemAction are not consumed.
		if (imePodMenu == null && MenuSession.playerProfile != MenuSession.PROFILE_1_0) {
			try {
				imePodMenu = new MenuContainer("imePodMenu", null, super.menu.getModel().getProperties(), super.menu.getModel());
			} catch (Exception e) {
				Log.logException(this, e);
			}
		}

		StateController controller = StateController.getInstance();
		// PiP subtitle mode is set before playback begins, so the subtitle stream chosen later
		// refers to the matching track set.
		controller.subtitlingControl.setPipSubtitleMode(pipMode);
		
		// With no play item, resume the first playlist at the saved media time. The id is -1 when
		// no stream ids are configured or the first is not a number.
		if (ps == null) {
			int id = -1;
			if (super.streamIds.size() > 0)
				try {
					id = Integer.parseInt((String) super.streamIds.get(0));
				} catch (NumberFormatException nfe) {
				}
			// Resumes at the saved mediaTime from chapter 0; after onStreamEnded that time is 0,
			// so playback starts from the beginning.
			super.start(new PlayItem(id, 0, mediaTime, 0));
		} else
			super.start(ps);
		// The timecode controller is only activated for PiP or IME playback. It waits until the
		// player reports Started, so the controller works against a running clock.
		if (timecodeController != null && (pipMode || imeActive)) {
			// wait until the player has started
			while (StateController.getInstance().player.getState() != Controller.Started)
				;
			timecodeController.start();
		}
		// Clearing this makes the next stopPlayback save the audio and subtitle settings again.
		pipEnded = false;
	}

	/**
	 * Fills the subtitle group with production tracks in normal playback or IME tracks in PiP,
	 * both for the current playlist.
	 */
	public void showPopupMenu() {
		TrackEntry[] streams;
		if (!pipMode) {
			streams = LanguageTrackConfig.getTracksByType(getCurrentPlaylistId(), LanguageTrackConfig.TYPE_SUBTITLE_PRODUCTION);
		} else {
			streams = LanguageTrackConfig.getTracksByType(getCurrentPlaylistId(), LanguageTrackConfig.TYPE_SUBTITLE_IME);
		}
		super.menu.getSubtitleGroup().applyTrackSelections(streams);
	}

	/**
	 * First pass: audio comes from the focused audio button, or stream 1 "eng" when none has
	 * focus. Subtitle comes from the focused subtitle button, or 0 (off) when none has focus.
	 */
	public void onPlaylistSelected() {
		if (!settingsApplied) {
			StreamInfo selection;
			MenuButton selectedButton = super.menu.getAudioGroup().getFocusedItem();
			if (selectedButton != null)
				featureAudio.setNumberAndName(selectedButton.getAudioStream(), selectedButton.getAudioLanguage());
			else
				featureAudio.setNumberAndName(1, "eng");
			super.audioSelection.setNumberAndName(featureAudio.getNumber(), featureAudio.getName());

			selectedButton = super.menu.getSubtitleGroup().getFocusedItem();
			if (selectedButton != null)
				featureSubtitle.setNumberAndName(selectedButton.getSubtitleStream(), selectedButton.getSubtitleLanguage());
			else
				featureSubtitle.setNumberAndName(0, "");

			// While MenuSession.active is set, a narrative subtitle matching the feature audio
			// language replaces the button choice; the flag is cleared only when such a track is
			// found.
			if (MenuSession.active) {
				selection = LanguageTrackConfig.findTrackByLanguage(getCurrentPlaylistId(), featureAudio.getName(), LanguageTrackConfig.TYPE_SUBTITLE_NARRATIVE);
				if (selection.getNumber() > -1) {
					featureSubtitle.setNumberAndName(selection.getNumber(), selection.getName());
					String deviceLanguage = Language.getAudioLanguage();
					int gpr2048 = PlayerRegisters.getGpr(2048);
					// Example: menu language not "jpn", device audio language "spa", GPR 2048
					// holding 4: subtitle stream 4 is used, with the feature audio's language
					// name.
					if (!"jpn".equals(MenuSession.loadedMenuLang)
							&& ("fra".equals(deviceLanguage) || "spa".equals(deviceLanguage) || "por".equals(deviceLanguage)) && gpr2048 > 0) {
						Log.error(this, "ambiguous audio language " + deviceLanguage + ", GPR2048=" + gpr2048);
						// override ambiguous subtitle request by GPR2048
						featureSubtitle.setNumberAndName(gpr2048, featureAudio.getName());
					}
					MenuSession.active = false;
				}
			}
			super.subtitleSelection.setNumberAndName(featureSubtitle.getNumber(), featureSubtitle.getName());
			settingsApplied = true;
		} else {
			// On later passes, commentary audio is used outside PiP when one is saved; otherwise
			// the feature audio is restored.
			if (!pipMode && commentaryAudio.getNumber() > 0)
				super.audioSelection.setNumberAndName(commentaryAudio.getNumber(), commentaryAudio.getName());
			else
				super.audioSelection.setNumberAndName(featureAudio.getNumber(), featureAudio.getName());
			if (pipMode) {
				StreamInfo matchSubtitle;
				// In PiP, the subtitle to match is the current selection when the previous state is
				// a BlankState, otherwise the saved feature subtitle. With no usable match the
				// subtitle is turned off (0).
				if (getPreviousState() instanceof BlankState) {
					matchSubtitle = super.subtitleSelection;
				} else {
					matchSubtitle = featureSubtitle;
				}
				StreamInfo selection = null;
				// An IME track in the same language is used only when the matched subtitle is an
				// active production track; otherwise the default IME narrative track for the
				// feature audio is used.
				if (matchSubtitle.getNumber() > 0 && LanguageTrackConfig.hasProductionSubtitle(matchSubtitle.getNumber())) {
					selection = LanguageTrackConfig.findTrackByLanguage(getCurrentPlaylistId(), matchSubtitle.getName(), LanguageTrackConfig.TYPE_SUBTITLE_IME);
				} else {
					selection = LanguageTrackConfig.findDefaultTrack(getCurrentPlaylistId(), featureAudio.getNumber(), LanguageTrackConfig.TYPE_SUBTITLE_IME_NARRATIVE);
				}
				if (selection.getNumber() > -1)
					super.subtitleSelection.setNumberAndName(selection.getNumber(), selection.getName());
				else
					super.subtitleSelection.setNumberAndName(0, "");
			} else if (pipSubtitle.getNumber() > 0) {
				super.subtitleSelection.setNumberAndName(pipSubtitle.getNumber(), pipSubtitle.getName());
			} else if (commentarySubtitle.getNumber() > 0) {
				super.subtitleSelection.setNumberAndName(commentarySubtitle.getNumber(), commentarySubtitle.getName());
			} else if (commentaryAudio.getNumber() > 0) {
				super.subtitleSelection.setNumberAndName(featureSubtitle.getNumber(), featureSubtitle.getName());
			} else {
				super.subtitleSelection.setNumberAndName(featureSubtitle.getNumber(), featureSubtitle.getName());
			}
		}
		Log.error(this, "runAudioSubtitleSettingsLogic(): currentAudio(" + super.audioSelection.getNumber() + "," + super.audioSelection.getName() + ") currentSubtitle(" + super.subtitleSelection.getNumber() + "," + super.subtitleSelection.getName() + ")");
		Log.error(this, "-- featureAudio(" + featureAudio.getNumber() + "," + featureAudio.getName() + ") featureSubtitle(" + featureSubtitle.getNumber() + "," + featureSubtitle.getName() + ")");
		Log.error(this, "-- commentaryAudio(" + commentaryAudio.getNumber() + "," + commentaryAudio.getName() + ") commentarySubtitle(" + commentarySubtitle.getNumber() + "," + commentarySubtitle.getName() + ")");
	}

	/**
	 * Applies audioSelection to the primary audio control; an invalid number is only logged, and
	 * the player keeps its current stream.
	 */
	public void onPlaylistReady() {
		int stream = super.audioSelection.getNumber();
		StateController controller = StateController.getInstance();
		try {
			controller.audioControl.selectStreamNumber(stream);
			Log.error(this, "audio stream successfully set to " + stream);
		} catch (Exception e) {
			Log.error(this, "invalid audio stream id " + stream);
		}
		// In PiP the secondary audio is fixed to stream 1, whatever audioSelection holds.
		if (pipMode) { // set secondary audio to first channel for pip audio
			AudioControl secondaryControl = controller.secondaryAudioControl;
			if (secondaryControl != null) {
				try {
					secondaryControl.selectStreamNumber(1);
				} catch (Exception e) {
					Log.error(this, "invalid secondary audio stream id 1 for pip audio");
				}
			}
		}
	}

	public void onStreamPrepared() {
		int stream = super.subtitleSelection.getNumber();
		StateController controller = StateController.getInstance();
		// beforeFirstStart is true until the first onStreamStarted. Until then, a selected stream
		// is shown off while MenuSession.active is set. After that, subtitling is turned on unless
		// the popup menu is showing. A stream number of 0 or less always turns subtitling off.
		if (beforeFirstStart && stream > 0) {
			try {
				controller.subtitlingControl.selectStreamNumber(stream);
				Log.error(this, "subtitle stream successfully set to " + stream);
				if (MenuSession.active) {
					controller.subtitlingControl.setSubtitling(false);
				} else
					controller.subtitlingControl.setSubtitling(true);
			} catch (Exception e) {
				Log.error(this, "invalid subtitle stream id " + stream);
			}
		} else if (stream > 0) {
			try {
				controller.subtitlingControl.selectStreamNumber(stream);
				// Restores PiP subtitle mode if it was turned off while PiP playback is still on.
				if (pipMode && !controller.subtitlingControl.isPipSubtitleMode()) {
					controller.subtitlingControl.setPipSubtitleMode(true);
				}
				Log.error(this, "subtitle stream successfully set to " + stream);
				// While the menu is at root, subtitling is left as it is; the stream number is
				// still changed.
				if (!super.menu.isAtRoot())
					controller.subtitlingControl.setSubtitling(true);
			} catch (Exception e) {
				Log.error(this, "invalid subtitle stream id " + stream);
			}
		} else
			controller.subtitlingControl.setSubtitling(false);
	}

	public void onStreamStarted() {
		super.onStreamStarted();
		// From now on onStreamPrepared uses its after-start branch.
		beforeFirstStart = false;
	}

	/**
	 * Clears imeActive before stopIfInactive is called, and puts the IME engine buttons back in
	 * their off position. Two buttons: the first one is focused in its ScrollingMenu. One button:
	 * it is deselected in its CheckboxGroup.
	 */
	public void onStreamEnded() {
		Log.error(this, getDisplayName() + " - end of stream");
		Log.error(this, "onMediaEnd(): isSubtitlingOn=" + StateController.getInstance().subtitlingControl.isSubtitlingOn());
		// Reset the resume point and the chapter, so a later start(null) begins from the start.
		mediaTime = 0;
		currentChapter = 1;
		pendingReset = false;
		StateController controller = StateController.getInstance();
		// Leaving PiP here makes a following stopPlayback refresh the popup list instead of saving
		// the streams of the ended PiP track.
		if (pipMode) {
			pipEnded = true;
			pipMode = false;
			MenuSession.secondaryTrackState.setActive(false);
			showPopupMenu();
		} else
			pipEnded = false;
		if (imeActive) {
			imeActive = false;
			loadImeEngineButtons();
			if (imeEngineButtons.length == 2) {
				MenuContainer container = imeEngineButtons[0].getParent();
				if (container != null && container instanceof ScrollingMenu)
					((ScrollingMenu) container).setFocusedItem(imeEngineButtons[0]);
			} else if (imeEngineButtons.length == 1) {
				MenuContainer container = imeEngineButtons[0].getParent();
				if (container != null && container instanceof CheckboxGroup) {
					imeEngineButtons[0].setSelected(false);
				}
			}
		}
		if (timecodeController != null)
			timecodeController.stopIfInactive();
		// The default button of the first SpecialFeaturesMenu in the blank state's menu becomes
		// the menu to return to, before the controller moves on.
		ButtonRegistry registry = controller.blankState.getMenu().getModel();
		MenuObject[] objs = registry.findAllByClass(SpecialFeaturesMenu.class);
		if (objs != null && objs.length > 0)
			MenuSession.previousMenu = ((SpecialFeaturesMenu) objs[0]).getDefaultButton();
		controller.advanceState();
	}

	public void stopPlayback() {
		// After a PiP track ends, onStreamEnded sets pipEnded, and the stop only refreshes the
		// subtitle stream list. Otherwise saveAudioSetting and saveSubtitleSetting read the
		// player's current audio and subtitle into the saved selections. This must happen here,
		// before the timecode controller is released and before super.stopPlayback.
		if (pipEnded)
			showPopupMenu();
		else {
			saveAudioSetting();
			saveSubtitleSetting();
		}
		StateController controller = StateController.getInstance();
		if (timecodeController != null)
			timecodeController.stop();
		// Turns PiP subtitle mode off so that the next state starts without it.
		if (controller.subtitlingControl.isPipSubtitleMode()) {
			controller.subtitlingControl.setPipSubtitleMode(false);
		}
		super.stopPlayback();
	}

	/**
	 * Example: outside PiP, if the player is on stream 3 and the playlist marks 3 as a commentary
	 * track, commentaryAudio becomes 3. Otherwise featureAudio becomes 3 and commentaryAudio is
	 * cleared. In PiP only audioSelection changes.
	 */
	public void saveAudioSetting() {
		AudioControl control = StateController.getInstance().audioControl;
		StreamInfo cinfo = new StreamInfo(control.getCurrentStreamNumber(), LanguageTrackConfig.getAudioLanguage(getCurrentPlaylistId(), control.getCurrentStreamNumber()));
		super.audioSelection.setNumberAndName(cinfo.getNumber(), cinfo.getName());
		if (!pipMode) {
			if (LanguageTrackConfig.hasCommentaryTrack(getCurrentPlaylistId(), cinfo.getNumber())) {
				commentaryAudio.setNumberAndName(cinfo.getNumber(), cinfo.getName());
			} else {
				featureAudio.setNumberAndName(cinfo.getNumber(), cinfo.getName());
				commentaryAudio.setNumberAndName(-1, ""); // reset this
			}
		}
	}

	public void saveSubtitleSetting() {
		SubtitlingControl control = StateController.getInstance().subtitlingControl;
		Log.info(this, "saveSubtitleSettingFromJMFPlayer():isSubtitlingOn=" + control.isSubtitlingOn());
		Log.info(this, "-- stream=" + control.getCurrentStreamNumber() + ", lang=" + control.getCurrentLanguage());
		StreamInfo subtitle = null;
		if (super.menu.isAtRoot()) {
			// in the event of overlapping subtitle popup, skip updating menu
			// selections
			subtitle = new StreamInfo(super.subtitleSelection.getNumber(), super.subtitleSelection.getName());
		} else {
			// Subtitling switched off is saved as stream 0 with an empty name, not as the stream
			// the control still has selected.
			subtitle = control.isSubtitlingOn() ? new StreamInfo(control.getCurrentStreamNumber(), LanguageTrackConfig.getSubtitleLanguage(getCurrentPlaylistId(), control.getCurrentStreamNumber())) : new StreamInfo(0, "");
			super.subtitleSelection.setNumberAndName(subtitle.getNumber(), subtitle.getName());
		}
		Log.info(this, "-- audio(" + super.audioSelection.getNumber() + "," + super.audioSelection.getName() + ") subtitle(" + super.subtitleSelection.getNumber() + "," + super.subtitleSelection.getName() + ")");
		if (!pipMode) {
			// update featureSubtitle unless a commentary or PiP subtitle is
			// in use
			if ((commentaryAudio.getNumber() < 1
					|| (commentaryAudio.getNumber() > -1 && commentarySubtitle.getNumber() == -1))
					&& pipSubtitle.getNumber() < 1) {
				featureSubtitle.setNumberAndName(subtitle.getNumber(), subtitle.getName());
			}
			// Saving subtitle selection when on commentary audio:
			if (commentaryAudio.getNumber() > 0) {
				if (LanguageTrackConfig.hasCommentarySubtitle(super.subtitleSelection.getNumber())) { 
					commentarySubtitle.setNumberAndName(super.subtitleSelection.getNumber(), super.subtitleSelection.getName());
				} else {
					commentarySubtitle.setNumberAndName(-1, "");
				}
			} else {
				commentarySubtitle.setNumberAndName(-1, ""); // no commentary
			}
			// clear the PiP subtitle unless a bonus subtitle is selected
			if (!LanguageTrackConfig.hasBonusSubtitle(super.subtitleSelection.getNumber())) {
				pipSubtitle.setNumberAndName(-1, "");
			}
		}
	}

	/**
	 * Any audio pick outside PiP ends commentary mode and becomes the new feature audio; in PiP,
	 * featureAudio is also overwritten. The audio is applied at once through onPlaylistReady.
	 */
	public void onAudioSelected(StreamInfo selection) {
		boolean exitedCommentary = false;
		super.audioSelection.setNumberAndName(selection.getNumber(), selection.getName());
		if (!pipMode && commentaryAudio.getNumber() > 0) { // exited commentary mode, restore feature audio and subtitle
			commentaryAudio.setNumberAndName(-1, ""); // reset this
			exitedCommentary = true;
		}
		featureAudio.setNumberAndName(super.audioSelection.getNumber(), super.audioSelection.getName());
		onPlaylistReady();
		boolean applyOnExit = false;
		// On leaving commentary, the saved feature subtitle is restored and the current state's
		// subtitle menu is updated to show it.
		if (!pipMode && exitedCommentary) {
			if (commentarySubtitle.getNumber() > 0)
				commentarySubtitle.setNumberAndName(-1, ""); // reset this
			super.subtitleSelection.setNumberAndName(featureSubtitle.getNumber(), featureSubtitle.getName());
			StateController.getInstance().currentState.menu.getSubtitleGroup().selectTrackItem(super.subtitleSelection);
			applyOnExit = true;
		}
		// if the subtitle track is not usable with the current audio,
		// pick a default subtitle track
		int sub = super.subtitleSelection.getNumber();
		// Example: subtitle 0 (off) counts as unusable, so a default narrative track for the
		// feature audio is chosen and subtitles come back on if one exists.
		boolean invalidSubtitle = sub == 0 || (!LanguageTrackConfig.hasProductionSubtitle(sub) && !LanguageTrackConfig.hasBonusSubtitle(sub));
		if (invalidSubtitle) {
			StreamInfo newSubtitle = null;
			if (!pipMode) {
				newSubtitle = LanguageTrackConfig.findDefaultTrack(getCurrentPlaylistId(), featureAudio.getNumber(), LanguageTrackConfig.TYPE_SUBTITLE_NARRATIVE);
			} else {
				newSubtitle = LanguageTrackConfig.findDefaultTrack(getCurrentPlaylistId(), featureAudio.getNumber(), LanguageTrackConfig.TYPE_SUBTITLE_IME_NARRATIVE);
			}
			if (newSubtitle.getNumber() > -1) {
				super.subtitleSelection.setNumberAndName(newSubtitle.getNumber(), newSubtitle.getName());
				MenuSession.active = false;
			} else {
				super.subtitleSelection.setNumberAndName(0, "");
			}
			if (!pipMode) {
				featureSubtitle.setNumberAndName(super.subtitleSelection.getNumber(), super.subtitleSelection.getName());
			}
			applyOnExit = true;
		}
		// Subtitles are pushed to the player again only when this method changed
		// subtitleSelection.
		if (applyOnExit)
			onStreamPrepared();
	}

	/**
	 * A number of 0 or less does not leave subtitles off when a default narrative track exists for
	 * the feature audio: that track is chosen and MenuSession.active is cleared. Otherwise the
	 * subtitle is set to 0.
	 */
	public void onSubtitleSelected(StreamInfo selection) {
		if (selection.getNumber() > 0) {
			super.subtitleSelection.setNumberAndName(selection.getNumber(), selection.getName());
		} else {
			StreamInfo newSubtitle = null;
			if (!pipMode) {
				newSubtitle = LanguageTrackConfig.findDefaultTrack(getCurrentPlaylistId(), featureAudio.getNumber(), LanguageTrackConfig.TYPE_SUBTITLE_NARRATIVE);
			} else {
				newSubtitle = LanguageTrackConfig.findDefaultTrack(getCurrentPlaylistId(), featureAudio.getNumber(), LanguageTrackConfig.TYPE_SUBTITLE_IME_NARRATIVE);
			}
			if (newSubtitle.getNumber() > -1) {
				super.subtitleSelection.setNumberAndName(newSubtitle.getNumber(), newSubtitle.getName());
				MenuSession.active = false;
			} else {
				super.subtitleSelection.setNumberAndName(0, "");
			}
		}
		// Outside PiP, an explicit subtitle pick replaces any commentary or PiP subtitle and
		// becomes the feature subtitle.
		if (!pipMode) {
			if (commentarySubtitle.getNumber() > 0) {
				commentarySubtitle.setNumberAndName(-1, "");
			}
			if (pipSubtitle.getNumber() > 0) {
				pipSubtitle.setNumberAndName(-1, ""); // reset this
			}
			featureSubtitle.setNumberAndName(super.subtitleSelection.getNumber(), super.subtitleSelection.getName());
		}
		onStreamPrepared();
	}

	/**
	 * Same capture as stopPlayback's normal path, without stopping playback or changing PiP
	 * subtitle mode.
	 */
	public void saveSettings() {
		saveAudioSetting();
		saveSubtitleSetting();
	}

	/**
	 * Before switching to commentary audio, the current audio is saved as featureAudio, unless it
	 * is itself a commentary track. The current subtitle is also saved as featureSubtitle when it
	 * is a production or narrative one. audioSelection itself is not changed here.
	 */
	public void onSelectionsChanged(StreamInfo audio, StreamInfo subtitle) {
		if (audio.getNumber() > 0 && !pipMode && !LanguageTrackConfig.hasCommentaryTrack(getCurrentPlaylistId(), super.audioSelection.getNumber())) {
			featureAudio.setNumberAndName(super.audioSelection.getNumber(), super.audioSelection.getName());
			if (LanguageTrackConfig.hasProductionSubtitle(super.subtitleSelection.getNumber()) || LanguageTrackConfig.hasNarrativeSubtitle(super.subtitleSelection.getNumber())) {
				featureSubtitle.setNumberAndName(super.subtitleSelection.getNumber(), super.subtitleSelection.getName());
			}
		}
		if (audio.getNumber() > 0) {
			commentaryAudio.setNumberAndName(audio.getNumber(), audio.getName());
			// A commentary subtitle and a PiP subtitle are kept mutually exclusive; the fact-track
			// buttons are refreshed to match.
			if (subtitle.getNumber() > 0) {
				commentarySubtitle.setNumberAndName(subtitle.getNumber(), subtitle.getName());
				pipSubtitle.setNumberAndName(-1, ""); // turn off PiP subtitle
				refreshFactTrackButtons();
			} else {
				commentarySubtitle.setNumberAndName(-1, "");
			}
		} else {
			commentaryAudio.setNumberAndName(-1, "");
			commentarySubtitle.setNumberAndName(-1, ""); // reset this
		}
	}

	/**
	 * Setting a PiP subtitle clears the commentary subtitle, mirroring onSelectionsChanged; a
	 * number of 0 or less only clears the PiP subtitle.
	 */
	public void setPipSubtitle(StreamInfo subtitle) {
		if (subtitle.getNumber() > 0) {
			pipSubtitle.setNumberAndName(subtitle.getNumber(), subtitle.getName());
			commentarySubtitle.setNumberAndName(-1, ""); // reset this
		} else {
			pipSubtitle.setNumberAndName(-1, "");
		}
	}

	/**
	 * Works on the parent of the first FactTrackButtonHelper found: a checkbox group is cleared,
	 * and a radio group applies its subtitle again.
	 */
	public void refreshFactTrackButtons() {
		ButtonRegistry registry = super.menu.getModel();
		MenuObject[] objs = registry.findAllByType(FactTrackButtonHelper.class);
		if (objs != null && objs.length > 0) {
			MenuContainer button = objs[0].getParent();
			if (button instanceof GenericSubtitleCheckboxGroup)
				((GenericSubtitleCheckboxGroup) button).clearSelection();
			else if (button instanceof GenericSubtitleRadioGroup)
				((GenericSubtitleRadioGroup) button).applySubtitle();
		}
	}

	public boolean isPipMode() {
		return pipMode;
	}

	/**
	 * Mirrors the flag into MenuSession.secondaryTrackState; onStreamEnded clears both.
	 */
	public void setPipMode(boolean pipMode) {
		this.pipMode = pipMode;
		MenuSession.secondaryTrackState.setActive(pipMode);
	}

	public boolean isImeActive() {
		return imeActive;
	}

	/**
	 * Only stores the flag; onItemAction checks it for red and Enter, and onStreamEnded clears it.
	 */
	public void setImeActive(boolean imeActive) {
		this.imeActive = imeActive;
	}

	/**
	 * Returns true when the key was consumed. Green adds a bookmark at the current media time when
	 * a BookmarkMenu exists. Left and right skip pods in PiP when no menu item is current. Red,
	 * and Enter away from the root menu, run the timed animation while IME is active.
	 */
	public boolean onItemAction(int keyCode, MenuActions actions) {
		HEventRepresentation senderRep = HRcCapabilities.getRepresentation(keyCode);
		if (senderRep != null && Color.green.equals(senderRep.getColor())) { // green
															// button
			ButtonRegistry registry = super.menu.getModel();
			MenuObject[] objs = registry.findAllByClass(BookmarkMenu.class);
			if (objs.length > 0) {
				long currentTime = StateController.getInstance().player.getMediaNanoseconds();
				((BookmarkMenu) objs[0]).addBookmark(currentTime, actions);
				return true;
			}
		} else if (keyCode == KeyEvent.VK_LEFT) { // skip to the previous pod
			if (pipMode) {
				// The key is consumed even when the time bound or focus check blocks the skip, so
				// it does not reach the menu.
				if (imePodMenu != null && actions.getCurrentItem() == null) {
					if (StateController.getInstance().player.getMediaNanoseconds() > firstPodTimecode) {
						Component sibling = actions.getComponent();
						// Child 0 of the pod menu serves as the previous-pod button and child 1 as
						// the next-pod one; the left key also needs child 0 to have focus.
						MenuButton bt = (MenuButton) imePodMenu.getChildren().get(0);
						if (bt.isFocused()) {
							bt.setFocused(false);
							bt.setActive(true);
							MenuPainter.paintItem(bt, sibling);
							// The button is painted active at once, and the scheduled task
							// receives it with the component 200 ms later.
							timer.schedule(new MainMovieMenuTask(this, bt, sibling), 200);
							StateController.getInstance().playbackControl.skipToPreviousMark(2);
						}
					}
					return true;
				}
			} else
				return false;
		} else if (keyCode == KeyEvent.VK_RIGHT) { // skip to the next pod
			if (pipMode) {
				if (imePodMenu != null && actions.getCurrentItem() == null) {
					if (StateController.getInstance().player.getMediaNanoseconds() < lastPodTimecode) {
						Component sibling = actions.getComponent();
						MenuButton bt = (MenuButton) imePodMenu.getChildren().get(1);
						bt.setFocused(false);
						bt.setActive(true);
						MenuPainter.paintItem(bt, sibling);
						timer.schedule(new MainMovieMenuTask(this, bt, sibling), 200);
						StateController.getInstance().playbackControl.skipToNextMark(2);
					}
					return true;
				}
			} else
				return false;
		} else if (senderRep != null && Color.red.equals(senderRep.getColor())) {
			if (imeActive && timecodeController != null) {
				timecodeController.applyTimedAnimation(actions);
				return true;
			} else
				return false;
		} else if (keyCode == KeyEvent.VK_ENTER) {
			// Enter is left to the menu when it is at root.
			if (imeActive && timecodeController != null && !super.menu.isAtRoot()) {
				timecodeController.applyTimedAnimation(actions);
				return true;
			} else
				return false;
		}
		return false;
	}

	public MenuContainer getImePodMenu() {
		return imePodMenu;
	}

	public long getLastPodTimecode() {
		return lastPodTimecode;
	}

	public long getFirstPodTimecode() {
		return firstPodTimecode;
	}

	/**
	 * Resolved once; a name missing from the menu model at the first call is not looked up again,
	 * because the array is cached even when empty.
	 */
	void loadImeButtons() {
		if (imeButtons == null) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < imeButtonNames.length; i++) {
				MenuObject obj = super.menu.getModel().getMenuObject(imeButtonNames[i]);
				if (obj != null && obj instanceof MenuButton)
					list.add(obj);
			}
			imeButtons = (MenuButton[]) list.toArray(new MenuButton[list.size()]);
		}
	}

	/**
	 * Same lazy, one-time lookup as loadImeButtons, over the engine button names.
	 */
	void loadImeEngineButtons() {
		if (imeEngineButtons == null) {
			ArrayList list = new ArrayList();
			for (int i = 0; i < imeEngineButtonNames.length; i++) {
				MenuObject obj = super.menu.getModel().getMenuObject(imeEngineButtonNames[i]);
				if (obj != null && obj instanceof MenuButton)
					list.add(obj);
			}
			imeEngineButtons = (MenuButton[]) list.toArray(new MenuButton[list.size()]);
		}
	}

	/**
	 * Shows the PiP buttons in their off position: the first of two focused, or a single toggle
	 * deselected.
	 */
	public void resetPipMenu() {
		// The first call fixes the button list, so the menu model must contain these buttons by
		// then.
		loadImeButtons();
		if (imeButtons.length == 2) {
			MenuContainer container = imeButtons[0].getParent();
			if (container instanceof ScrollingMenu)
				((ScrollingMenu) container).setFocusedItem(imeButtons[0]);
		} else if (imeButtons.length == 1) {
			imeButtons[0].setSelected(false);
		}
	}

	/**
	 * Repaints each engine button onto the state's menu component without changing its selection.
	 */
	public void refreshImeMenu() {
		loadImeEngineButtons();
		for (int i = 0; i < imeEngineButtons.length; i++)
			MenuPainter.paintItem(imeEngineButtons[i], super.menu.getComponent());
	}

	/**
	 * Repaints each PiP button onto the menu component; the state set by resetPipMenu becomes
	 * visible here.
	 */
	public void refreshPipMenu() {
		loadImeButtons();
		for (int i = 0; i < imeButtons.length; i++)
			MenuPainter.paintItem(imeButtons[i], super.menu.getComponent());
	}

	public boolean isPendingReset() {
		return pendingReset;
	}

	public void setPendingReset(boolean pendingReset) {
		this.pendingReset = pendingReset;
	}

	public String getIntroState() {
		return introState;
	}
}
