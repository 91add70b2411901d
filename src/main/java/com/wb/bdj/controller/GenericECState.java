/*
 * Chooses and applies audio and subtitle streams for extended-content playback states.
 * onPlaylistSelected picks an audio track (the commentary audio, the track matching the main
 * movie's feature audio, the first configured track, or stream 1) and a subtitle track, based on
 * the main movie's selections and the track configuration. onPlaylistReady and onStreamPrepared
 * push those choices to the player's audio and subtitling controls. When a stream ends or playback
 * stops, the player's current streams are read back into the selections, and settingsChanged
 * records any user change to subtitles. The commentary audio recorded by onSelectionsChanged
 * steers both choices and sets the commentary checkbox on stop.
 */
package com.wb.bdj.controller;

import java.awt.event.KeyEvent;
import java.util.Properties;

import org.bluray.media.AudioControl;
import org.bluray.media.SubtitlingControl;
import org.bluray.ui.event.HRcEvent;

import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.menu.ECCommentaryCheckboxButton;
import com.wb.bdj.util.Language;
import com.wb.bdj.util.Log;

/**
 * Base class to support Extended Content (EC) states
 *
 */
public class GenericECState extends BDJState implements MenuActionHandler {

  /**
   * Only a number above 0 counts as a chosen commentary track; the initial -1 means none.
   */
  StreamInfo commentaryAudio = new StreamInfo(-1, "");
  String menuId = null;
  StreamInfo commentarySubtitle = new StreamInfo(-1, "");

  /**
   * Track chosen by onPlaylistSelected, or null when none was found; null makes onStreamPrepared
   * switch subtitling off and makes saveSubtitleSetting count any active subtitling as a change.
   */
  StreamInfo selectedSubtitle;
  /**
   * Only ever ORed to true in this class. While set, onPlaylistSelected takes subtitle languages
   * from this state's own subtitleSelection instead of the main movie's.
   */
  boolean settingsChanged = false;
  
  public GenericECState(String id, Properties props) {
    super(id, props);
  }

  public void start(PlayItem playItem) {
    // Cleared so a subtitle choice from an earlier run cannot carry over into this one.
    selectedSubtitle = null;
    super.start(playItem);
  }
  
  public void showPopupMenu() {
  }

  /**
   * Sets audio and subtitle configuration parameters for the current play list.
   */
  public void onPlaylistSelected() {
    MainMovieState mainMovieState = StateController.getInstance().mainMovieState;

    StreamInfo currentBackgroundAudio = mainMovieState.featureAudio;
    StreamInfo defaultAudio = LanguageTrackConfig.findTrackByLanguage(getCurrentPlaylistId(), currentBackgroundAudio.getName(), LanguageTrackConfig.TYPE_AUDIO_PRODUCTION);
    
    // Audio priority example: commentary 3 gives stream 3; otherwise a production track in the
    // main movie's feature audio language, say 2; otherwise the playlist's first configured audio
    // track; otherwise stream 1, "eng".
    if (commentaryAudio.getNumber() > 0) {
      audioSelection.setNumberAndName(commentaryAudio.getNumber(), commentaryAudio.getName());
    } else if (defaultAudio.getNumber() > 0) {
      audioSelection.setNumberAndName(defaultAudio.getNumber(), defaultAudio.getName());
    } else {
      TrackEntry[] audioTracks = LanguageTrackConfig.getAudioTracks(getCurrentPlaylistId());
      StreamInfo si;
      if (audioTracks.length > 0) {
        si = new StreamInfo(audioTracks[0].getStreamNumber(), audioTracks[0].getLanguage());
      } else {
        si = new StreamInfo(1, "eng");
      }
      audioSelection.setNumberAndName(si.getNumber(), si.getName());
    }

    /* 
     * determine subtitle settings
     */
    TrackEntry[] st = LanguageTrackConfig.getSubtitleTracks(getCurrentPlaylistId());
    if (st.length > 0) {
      /*************************************************************************
       * determine audio and subtitle languages
       *************************************************************************/
      String lang = null;
      String audioLang = null;
      // After a user change, the languages come from this state's last saved subtitle; otherwise
      // they come from the main movie's subtitle or feature audio, depending on whether a default
      // audio track was found.
      if (settingsChanged) {
        audioLang = subtitleSelection.getName();
        lang = subtitleSelection.getSecondaryName();
      } else {
        if (defaultAudio.getNumber() > 0) {
          audioLang = mainMovieState.subtitleSelection.getName();
          TrackEntry si2 = LanguageTrackConfig.findSubtitleTrack(mainMovieState.getCurrentPlaylistId(), mainMovieState.subtitleSelection.getNumber());
          if (si2 != null) {
            lang = si2.getName();
          }
        } else {
          audioLang = mainMovieState.featureAudio.getName();
          TrackEntry si2 = LanguageTrackConfig.findAudioTrack(mainMovieState.getCurrentPlaylistId(), mainMovieState.featureAudio.getNumber());
          if (si2 != null) {
            lang = si2.getName();
          }
        }
      }
      
      StreamInfo selectedTrack = LanguageTrackConfig.findTrackByLanguages(getCurrentPlaylistId(), 
          audioLang, lang, LanguageTrackConfig.TYPE_SUBTITLE_COMMENTARY);
      
      // The commentary subtitle is used only when commentary audio is chosen and a matching
      // commentary subtitle track exists (number above -1).
      if ((commentaryAudio.getNumber() > 0) && (selectedTrack.getNumber() > -1)) {
        subtitleSelection.copyFrom(selectedTrack);
        selectedSubtitle = new StreamInfo(subtitleSelection);
      } else {
        /*************************************************************************
         * determine default auto turn-on subtitle tracks
         *************************************************************************/
        if ("".equals(audioLang)) {
          // choose no subtitle
          subtitleSelection.setNumberAndName(0, "");
          // An empty language explicitly selects no subtitle (0), which onStreamPrepared then
          // treats as subtitles off.
          selectedSubtitle = new StreamInfo(subtitleSelection);
        } else {
          // Fallback order: a production subtitle for the same languages, then a Japanese
          // production track only when the loaded menu language is jpn.
          StreamInfo default_subtitle = LanguageTrackConfig.findTrackByLanguages(getCurrentPlaylistId(), 
              audioLang, lang, LanguageTrackConfig.TYPE_SUBTITLE_PRODUCTION);
          if (default_subtitle.getNumber() > -1) {
            subtitleSelection.copyFrom(default_subtitle);
            selectedSubtitle = new StreamInfo(subtitleSelection);
          } else {
            if ("jpn".equals(MenuSession.loadedMenuLang)) {
              default_subtitle = LanguageTrackConfig.findTrackByLanguage(getCurrentPlaylistId(), "jpn", LanguageTrackConfig.TYPE_SUBTITLE_PRODUCTION);
              if (default_subtitle.getNumber() > -1) {
                subtitleSelection.setNumberAndName(default_subtitle.getNumber(), default_subtitle.getName());
                selectedSubtitle = new StreamInfo(subtitleSelection);
              } else {
                selectedSubtitle = null;
              }
            } else {
              // In this case subtitleSelection keeps its previous value, but the null
              // selectedSubtitle makes onStreamPrepared ignore it.
              selectedSubtitle = null;
            }
          }
        }
      }
    } else {
      selectedSubtitle = null;
    }
    
    Log.error(this, "runAudioSubtitleSettingsLogic(): currentAudio(" + audioSelection.getNumber() + "," + audioSelection.getName() + ") currentSubtitle(" + subtitleSelection.getNumber() + "," + subtitleSelection.getName() + ")");
    Log.error(this, "-- commentaryAudio(" + commentaryAudio.getNumber() + "," + commentaryAudio.getName() + ") commentarySubtitle(" + commentarySubtitle.getNumber() + "," + commentarySubtitle.getName() + ")");
  }

  /**
   * Applies the selected audio stream to the player.
   */
  public void onPlaylistReady() {
    int selectedAudio = audioSelection.getNumber();
    StateController sc = StateController.getInstance();

    // A failed selection is only logged; audioSelection keeps the number that failed.
    try {
      sc.audioControl.selectStreamNumber(selectedAudio);
      Log.error(this, "audio stream successfully set to " + selectedAudio);
    } catch(Exception e) {
      Log.error(this, "invalid audio stream id " + selectedAudio);
    }
  }
  /**
   * Applies the selected subtitle stream to the player, or selects a default
   * subtitle stream and turns subtitling off.
   */
  public void onStreamPrepared() {
    int selectedSubtitle = subtitleSelection.getNumber();
    StateController sc = StateController.getInstance();

    // The local selectedSubtitle holds subtitleSelection's number and shadows the field, hence
    // this.selectedSubtitle. A null field or a number of 0 or below takes the default branch.
    if ((this.selectedSubtitle == null) || (selectedSubtitle <= 0)) {
      String default_lang = Language.getSubtitleLanguage();
      StreamInfo si = LanguageTrackConfig.findTrackByLanguage(getCurrentPlaylistId(), default_lang, LanguageTrackConfig.TYPE_SUBTITLE_PRODUCTION);
      // No production track in the player's subtitle language, so fall back to eng, or to jpn when
      // the menu language is jpn.
      if (si.getNumber() == -1) {
        if (!"jpn".equals(MenuSession.loadedMenuLang)) {
          si = LanguageTrackConfig.findTrackByLanguage(getCurrentPlaylistId(), "eng", LanguageTrackConfig.TYPE_SUBTITLE_PRODUCTION);
        } else {
          si = LanguageTrackConfig.findTrackByLanguage(getCurrentPlaylistId(), "jpn", LanguageTrackConfig.TYPE_SUBTITLE_PRODUCTION);
        }
      }
      int subtitle_stream_id = si.getNumber();
      
      if (subtitle_stream_id > -1) {
        try {
          sc.subtitlingControl.selectStreamNumber(subtitle_stream_id);
          Log.error(this, "(selected but off) subtitle stream successfully set to " + subtitle_stream_id);
        } catch (Exception e) {
          Log.error(this, "invalid subtitle stream id " + subtitle_stream_id);
        }
      }
      // Subtitling is switched off here whether or not a default stream was found, so the default
      // stream is selected but not shown.
      sc.subtitlingControl.setSubtitling(false);
    } else {
      try {
        sc.subtitlingControl.selectStreamNumber(selectedSubtitle);
        Log.error(this, "subtitle stream successfully set to " + selectedSubtitle);
        // Reached only when the selection did not throw; after a failure, subtitling stays in
        // whatever state it was in.
        sc.subtitlingControl.setSubtitling(true);
      } catch(Exception e) {
        Log.error(this, "invalid subtitle stream id " + selectedSubtitle);
      }
    }
  }

  /**
   * Moves on to the next stream of this state, or to the next state after the last one.
   */
  public void onStreamEnded() {
    Log.error(this, getDisplayName() + " - end of stream");
    SubtitlingControl sc = StateController.getInstance().subtitlingControl;
    Log.error(this, "onMediaEnd(): isSubtitlingOn=" + sc.isSubtitlingOn());

    // Before moving to the next stream, saveAudioSetting and saveSubtitleSetting capture the
    // player's current audio and subtitle settings. The restart then uses a null play item.
    streamIndex++;
    // streamIndex is incremented first. With two stream ids, the first end gives 1 < 2 and
    // restarts on the next stream; the second gives 2, so the state advances.
    if (streamIndex < streamIds.size()) {
      saveAudioSetting();
      saveSubtitleSetting();
      start(null);
    } else {
      // move to the next state
      StateController.getInstance().advanceState();
    }
  }

  /**
   * Saves the current settings, updates the commentary toggle and stops the presentation.
   */
  public void stopPlayback() {
    // Saved first so that audioSelection reflects the stream actually playing when the checkbox is
    // updated, and before the base class stops playback.
    saveAudioSetting();
    saveSubtitleSetting();
    
    if (LanguageTrackConfig.hasCommentaryTracks(getCurrentPlaylistId())) {
      if (menuId != null) {
        MenuObject mo = getMenu().getModel().getMenuObject(menuId);
        if (mo instanceof ECCommentaryCheckboxButton) {
          ECCommentaryCheckboxButton toggleMenuItem = (ECCommentaryCheckboxButton) mo;
          // The checkbox shows on when the saved audio stream is one of the playlist's commentary
          // tracks, and off otherwise.
          if (LanguageTrackConfig.hasCommentaryTrack(getCurrentPlaylistId(), audioSelection.getNumber())) {
            toggleMenuItem.onStateChanged(true);
          } else {
            toggleMenuItem.onStateChanged(false);
          }
        }
      }
    }

    Log.error(this, "stop(): settingsChanged=" + settingsChanged);

    super.stopPlayback();
  }

  public void saveAudioSetting() {
    StateController sc = StateController.getInstance();
    AudioControl audioControl = sc.audioControl;
    // Overwrites audioSelection with the player's current audio stream and the language configured
    // for that stream in this playlist.
    StreamInfo si = new StreamInfo(audioControl.getCurrentStreamNumber(), LanguageTrackConfig.getAudioLanguage(getCurrentPlaylistId(), audioControl.getCurrentStreamNumber()));
    audioSelection.setNumberAndName(si.getNumber(), si.getName());
  }
  
  public void saveSubtitleSetting() {
    // Playlists without configured subtitle tracks leave subtitleSelection and settingsChanged
    // untouched.
    if (LanguageTrackConfig.getSubtitleTracks(getCurrentPlaylistId()).length > 0) {
      SubtitlingControl subtitlingControl = StateController.getInstance().subtitlingControl;

      Log.info(this, "saveSubtitleSettingFromJMFPlayer():isSubtitlingOn=" + subtitlingControl.isSubtitlingOn());
      Log.info(this, "-- stream=" + subtitlingControl.getCurrentStreamNumber() + ", lang=" + subtitlingControl.getCurrentLanguage());

      // store subtitle configuration settings
      StreamInfo si3 = new StreamInfo(0, "");
      // si3 stays (0, ""), meaning no subtitle, when subtitling is off or the current stream is
      // not in the configuration.
      if (subtitlingControl.isSubtitlingOn()) {
        TrackEntry si2 = LanguageTrackConfig.findSubtitleTrack(getCurrentPlaylistId(), subtitlingControl.getCurrentStreamNumber());
        if (si2 != null) {
          si3.setAll(si2.getStreamNumber(), si2.getLanguage(), si2.getName());
        }
      }
      
      boolean hasSettingChanged = false;
      if (selectedSubtitle != null) {
        // Example: selectedSubtitle is stream 3 and the user turned subtitles off, so si3 is 0;
        // since 0 != 3 this is a change, and subtitleSelection becomes (0, "").
        hasSettingChanged = (si3.getNumber() != selectedSubtitle.getNumber())?true:false;
      } else {
        hasSettingChanged = subtitlingControl.isSubtitlingOn();
      }
      // If nothing changed, subtitleSelection keeps the value onPlaylistSelected chose.
      if (hasSettingChanged) {
        subtitleSelection.copyFrom(si3);
      }
      settingsChanged = settingsChanged || hasSettingChanged;
    }
  }

  public void onSelectionsChanged(StreamInfo audio, StreamInfo subtitle) {
    // Any audio number above 0 becomes the commentary audio; otherwise an existing commentary
    // choice is reset to (-1, "").
    if (audio.getNumber() > 0) {
      commentaryAudio.setNumberAndName(audio.getNumber(), audio.getName());
    } else {
      if (commentaryAudio.getNumber() > 0) {
        commentaryAudio.setNumberAndName(-1, "");
      }
    }
  }

  public void setMenuId(String menuId) {
    this.menuId = menuId;
  }


  public boolean onItemAction(int keyCode, MenuActions actions) {
    // Acts only when no menu item has focus. Returning false leaves the key for other handlers.
    if ((actions.getCurrentItem() == null) && (keyCode == KeyEvent.VK_UP || keyCode == HRcEvent.VK_POPUP_MENU)) {
      // move to the next state
      StateController.getInstance().advanceState();
      return true;
    }
    return false;
  }

  public int getSubtitleStreamNumber() {
    int subtitleStreamNumber = 0;
    StateController sc = StateController.getInstance();
    // Returns 0 for subtitles off, in place of the stream that is selected but hidden.
    if (sc.subtitlingControl.isSubtitlingOn()) {
      subtitleStreamNumber = sc.subtitlingControl.getCurrentStreamNumber();
    } else {
      subtitleStreamNumber = 0;
    }
    return subtitleStreamNumber;
  }
}
