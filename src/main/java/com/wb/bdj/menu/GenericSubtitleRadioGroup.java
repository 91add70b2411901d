/*
 * Keeps a scrolling group of subtitle buttons in step with the player's current subtitle stream.
 * The constructor takes the button for stream 0 as the off button. setActive marks and focuses the
 * button matching the current selection before the base activation runs. applySubtitle hovers the
 * off button on the current menu's component.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.Log;
import java.util.Properties;

public class GenericSubtitleRadioGroup
  /** Radio group of subtitle buttons. Selects the button of the current subtitle stream,
 * or the subtitle off button (stream 0) when none matches.
 */
extends ScrollingMenu {

  final MenuButton subtitleOffButton;

  GenericSubtitleRadioGroup(String menuId, MenuContainer parent, Properties config,
                      ButtonRegistry context) {
    super(menuId, parent, config, context);
    if (this.children.size() > 0) {
      MenuButton noSub = null;
      // The first MenuButton with stream 0 wins, and any later ones are ignored.
      for (int i = 0; i < this.children.size(); i++) {
        MenuObject o = (MenuObject)this.children.get(i);
        if (o instanceof MenuButton) {
          MenuButton b = (MenuButton)o;
          if (b.getSubtitleStream() == 0) {
            noSub = b;
            break;
          }
        }
      }
      this.subtitleOffButton = noSub;
      if (this.subtitleOffButton == null) {
        Log.debug(this, "ERROR: no subtitle off button for GenericSubtitleRadioGroup: " + menuId);
      }
    }
    else {
      Log.debug(this, "ERROR: no children for GenericSubtitleRadioGroup: " + menuId);
      this.subtitleOffButton = null;
    }
  }

  public void setActive(boolean isactive) {
    // On deactivation, or with no children, only the base handling runs.
    if (isactive && this.children.size() > 0) {
      int selectedTrack = StateController.getInstance().currentState.subtitleSelection.getNumber();
      MenuButton selectedSubtitle = null;
      // Every button is updated, so a previously selected button is cleared. If two buttons share
      // the current stream, both are marked and the later one gets focus.
      for (int i = 0; i < this.children.size(); i++) {
        MenuObject o = (MenuObject)this.children.get(i);
        if (o instanceof MenuButton) {
          MenuButton b = (MenuButton)this.children.get(i);
          if (b.getSubtitleStream() == selectedTrack) {
            selectedSubtitle = b;
            b.setSelected(true);
          }
          else {
            b.setSelected(false);
          }
        }
      }
      // When nothing matches, for example current stream 5 with buttons for 0 to 3, the group
      // falls back to the off button.
      if (selectedSubtitle == null) {
        selectedSubtitle = this.subtitleOffButton;
        this.subtitleOffButton.setSelected(true);
      }
      this.focusedItem = selectedSubtitle;
    }
    super.setActive(isactive);
  }

  public void applySubtitle() {
    // This acts only while the group is active and not hidden.
    if (this.isActive() && !this.isHidden()) {
      this.onHover(this.subtitleOffButton, StateController.getInstance().currentState
                   .getMenu().getComponent());
    }
  }
}
