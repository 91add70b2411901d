package com.wb.bdj.controller;

import com.wb.bdj.menu.AnimationTask;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;

import javax.media.Controller;

/**
 * Focus Point state
 *
 */
public class FocusPointState extends GenericECState {
  private Timer timer = null;
  private PlayItem currentItem = null;
  String[] animatedIcons;
  int animationDuration = 0;
  private MenuContainer passiveIcon = null;
  private AnimationTask animator;
  StreamInfo streamInfo;
  boolean restoreSettings = false;
  boolean mediaEnded = false;

  /**
   * Constructor
   * @param id state Id
   * @param props properties containing attribute for the play item
   */
  public FocusPointState(String id, Properties props) {
    super(id, props);

    // Each comma-separated entry is trimmed. A missing or blank property leaves the array empty,
    // and then no passive icon is built.
    ArrayList animatedIconList = new ArrayList();
    
    String animatedIconProperty = props.getProperty(id + ".animatedIcon");
    if ((animatedIconProperty != null) && (animatedIconProperty.trim().length() > 0)) {
      animatedIconProperty = animatedIconProperty.trim();
      DelimitedReader reader = new DelimitedReader(animatedIconProperty, ",");
      while (reader.hasMore()) {
        String s = reader.next();
        animatedIconList.add(s.trim());
      }
    }
    animatedIcons = (String[]) animatedIconList.toArray(new String[animatedIconList.size()]);
    
    // At benchmark level 0 the duration is always 0, whatever the property says.
    if (MenuSession.benchmarkLevel == 0) {
      animationDuration = 0;
    } else {
      String animationDurationProperty = props.getProperty(id + ".animatedIconDurationInMilis");
      if ((animationDurationProperty != null) && (animationDurationProperty.trim().length() > 0)) {
        animationDurationProperty = animationDurationProperty.trim();
        try {
          animationDuration = Integer.parseInt(animationDurationProperty);
        } catch(NumberFormatException e) {
          Log.debug(this, "ERROR parsing " + id + ".animatedIconDurationInMilis=" + animationDurationProperty);
          // A malformed number falls back to a duration of 0, so the constructor never fails on
          // it.
          animationDuration = 0;
        }
      }
    }

    String passiveIconZIndex = props.getProperty(id + ".animatedIconZIndex");
    if ((passiveIconZIndex == null) || (passiveIconZIndex.trim().length() <= 0)) {
      passiveIconZIndex = "";
    } else {
      passiveIconZIndex = passiveIconZIndex.trim();
    }
    
    String passiveIconPosition = props.getProperty(id + ".animatedIconPosition");
    if ((passiveIconPosition == null) || (passiveIconPosition.trim().length() <= 0)) {
      passiveIconPosition = "";
    } else {
      passiveIconPosition = passiveIconPosition.trim();
    }
    
    // The passive icon is created only when there is at least one icon and both the z-index and
    // the position are non-empty; otherwise passiveIcon stays null.
    if ((animatedIcons.length > 0) && (!"".equals(passiveIconZIndex)) && (!"".endsWith(passiveIconPosition))) {
      Properties passiveIconProperties = new Properties();
      String passiveIconID = "passive_fp";
      passiveIconProperties.setProperty(passiveIconID + ".name", "PassiveFocusPointIcon");
      passiveIconProperties.setProperty(passiveIconID + ".zIndex", passiveIconZIndex);
      passiveIconProperties.setProperty(passiveIconID + ".position", passiveIconPosition);
      passiveIcon = new MenuContainer(passiveIconID, null, passiveIconProperties, null);
    }
  }

  /**
   * called when the state is activated.
   */
  public void start(PlayItem playItem) {
    // A timer left from an earlier activation is cancelled so two focus point timers never run at
    // once.
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    currentItem = playItem;
    mediaEnded = false;
    super.start(playItem);
  }

  /**
   * Waits for the start time of the current play item, then starts the
   * focus point timer and the animation of the passive icon.
   */
  public void onStreamStarted() {
    super.onStreamStarted();

    // The timer runs only for an item with a valid index and a positive duration. Zero-duration
    // items are handled by onStreamEnded instead.
    if ((currentItem != null) && (currentItem.getPlaylistId() > -1) && (currentItem.getStopTime() > 0)) {
      if (timer != null) {
        timer.cancel();
        timer = null;
      }

      // This blocks the calling thread, polling every 50 ms, until the media clock reaches the
      // item's start time. The start time is compared directly with nanoseconds. A player that
      // stops before then never gets there, so nothing is started.
      while (StateController.getInstance().player.getMediaNanoseconds() < currentItem.getTime()) {
        if (StateController.getInstance().player.getState() != Controller.Started) {
          return;
        }
        try {Thread.sleep(50);} catch (InterruptedException e) {}
      }
      timer = new Timer();
      // The first run is immediate, then it repeats every 500 ms until cancelled.
      timer.scheduleAtFixedRate(new FocusPointTimerTask(this), 0, 500);
    }
    if (passiveIcon != null) {
      // Frames are computed as duration * 24 / 1000, e.g. 2000 ms gives 48 frames. Multiplying
      // first keeps sub-second values from truncating early, but anything under 42 ms still gives
      // 0.
      passiveIcon.setActive(true);
      // An animation left from an earlier start is cancelled before it is replaced.
      if (animator != null) {
        animator.cancel();
      }
      // duration converted from milliseconds to frames (24 per second)
      animator = MenuPainter.createAnimator(new MenuContainer[] {passiveIcon}, getMenu().getComponent(), animatedIcons, animationDuration * 24/1000);
    }
  }

  /**
   * Handles the end of media.
   */
  public void onStreamEnded() {
    // Only a zero-duration item, or a configured stream started without one, ends normally here.
    // Otherwise the state stays put and only mediaEnded is set.
    if ((currentItem == null) || (currentItem.getStopTime() == 0)) {
      hidePassiveIcon();
      super.onStreamEnded();
    } else {
      mediaEnded = true;
      Log.error(this, "FocusPoint:onMediaEnd(), current runtime=" + StateController.getInstance().player.getMediaNanoseconds());
    }
  }

  /**
   * stops the presentation, cancels the focus point timer and removes the passive icon.
   */
  public void stopPlayback() {
    super.stopPlayback();
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
    hidePassiveIcon();
  }

  /**
   * This method cancels the animated icon timer and repaint the menu
   * so passive icon gets removed.
   */
  private void hidePassiveIcon() {
    if (animator != null) {
      // Cancelling under the animator's lock keeps it from interleaving with other code
      // synchronized on the same object.
      synchronized (animator) {
        animator.cancel();
      }
    }
    if (passiveIcon != null) {
      Graphics2D bufferGraphics = (Graphics2D) getMenu().getComponent().getGraphics();
      // Repainting the icon while inactive removes it from the buffer. The graphics context is
      // disposed afterwards.
      passiveIcon.setActive(false);
      MenuPainter.paintMenu(passiveIcon, bufferGraphics);
      bufferGraphics.dispose();
    }
  }

  // accessors used by the focus point timer task
  static Timer getTimer(FocusPointState state) {
    return state.timer;
  }

  static PlayItem getCurrentItem(FocusPointState state) {
    return state.currentItem;
  }

  static void setTimer(FocusPointState state, Timer timer) {
    state.timer = timer;
  }

  static void hideIcon(FocusPointState state) {
    state.hidePassiveIcon();
  }

}
