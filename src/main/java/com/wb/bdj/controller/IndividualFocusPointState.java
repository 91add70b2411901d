package com.wb.bdj.controller;

import java.util.Properties;

/**
 * Individual Focus Point state. Individual Focus Point belongs to one playlist ID.
 *
 */
public class IndividualFocusPointState extends FocusPointState {

  private String fpStateId = null;
  private FocusPointState linkedState = null;

  /**
   * Constructor
   * @param id state Id
   * @param props properties containing attribute for the play item
   */
  public IndividualFocusPointState(String id, Properties props) {
    super(id, props);
    
    // This names the focus point state whose commentary and menu settings this state shares.
    String focusPointStateId = props.getProperty(id + ".fpStateId");
    if ((focusPointStateId != null) && (focusPointStateId.trim().length() > 0)) {
      fpStateId = focusPointStateId.trim();
    }
  }

  public void start(PlayItem playItem) {
    /* get a reference to the corresponding focus point state object,
     * which contains the commentary audio and subtitle settings.
     */
    if (fpStateId != null) {
      try {
        // Lookup failures are ignored. linkedState then keeps whatever an earlier start set,
        // possibly null.
        linkedState = (FocusPointState) StateController.getInstance().getState(fpStateId);
      } catch(Exception e) {}
    }
    // The shared settings are copied before super.start so they are in place when the base class
    // starts.
    if (linkedState != null) {
      commentaryAudio.setNumberAndName(linkedState.commentaryAudio.getNumber(), linkedState.commentaryAudio.getName());
      this.menuId = linkedState.menuId;
      commentarySubtitle.setNumberAndName(linkedState.commentarySubtitle.getNumber(), linkedState.commentarySubtitle.getName());
      restoreSettings = linkedState.restoreSettings;
    }

    super.start(playItem);
  }
  
  public void saveAudioSetting() {
    // Only start sets linkedState; without a linked state there is nothing to sync.
    super.saveAudioSetting();
    // sync audio settings
    if (linkedState != null) {
      linkedState.audioSelection.setNumberAndName(audioSelection.getNumber(), audioSelection.getName());
    }
  }
  
  public void saveSubtitleSetting() {
    super.saveSubtitleSetting();
    if (linkedState != null) {
      // sync subtitle settings
      linkedState.subtitleSelection.setNumberAndName(subtitleSelection.getNumber(), subtitleSelection.getName());
      // This is written back so the linked state sees the restore flag on its next start.
      linkedState.restoreSettings = restoreSettings;
    }
  }
}
