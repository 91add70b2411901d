package com.wb.bdj.menu;

import java.awt.Component;
import java.util.Properties;

public class CallbackMenu
  /** CallbackMenu is a container that forwards hover changes to an optional TimedProgressBar callback.
*/
extends MenuContainer {

  private TimedProgressBar callback;

  public CallbackMenu(String id, MenuContainer parent, Properties config, ButtonRegistry context) {
    super(id, parent, config, context);
  }

  /**
   * Hover on starts the progress bar refresh; hover off calls stopRefresh. Without a callback,
   * only the base handling runs.
   */
  void activate(Component container, boolean hover) {

    if (this.callback != null) {
      if (hover) {
        this.callback.startRefresh(container);
      }
      else {
        this.callback.stopRefresh();
      }
    }
    super.activate(container, hover);
  }

  void setCallback(TimedProgressBar callback) {
    this.callback = callback;
  }

  public void notifyCallback() {
    if (this.callback != null) {
      this.callback.cancelTimer();
    }
  }
}
