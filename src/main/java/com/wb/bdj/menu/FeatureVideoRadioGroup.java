package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;

import java.awt.Component;
import java.util.Properties;

/**
 * Radio group of feature versions: when shown it marks the button whose video stream is the
 * playlist the main feature plays.
 */
public class FeatureVideoRadioGroup extends ScrollingMenu {

  public FeatureVideoRadioGroup(String id, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(id, parent, config, context);
  }

  void activate(Component comp, boolean active) {
    if (active) {
      int playlist = StateController.getInstance().mainMovieState.getCurrentPlaylistId();
      for (int i = 0; i < children.size(); i++) {
        Object o = children.get(i);
        if (o instanceof MenuButton && ((MenuButton)o).getVideoStream() != null) {
          MenuButton button = (MenuButton)o;
          boolean current = button.getVideoStream().getPlaylistId() == playlist;
          button.setSelected(current);
          if (current) {
            focusedItem = button;
          }
        }
      }
    }
    super.activate(comp, active);
  }
}
