package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Timer;

import org.bluray.ui.event.HRcEvent;

/**
 * Controller for the viewing of a stills gallery.
 * 
 */
public class StillsGalleryViewingState extends BDJState implements MenuActionHandler {

    final String leftButtonId;

    final String rightButtonId;

    private int numChapters;

    final int defaultNumChapters;

    final ArrayList defaultStreams = new ArrayList();

    private HashMap streamIdsByKey = new HashMap();

    private HashMap numChaptersByKey = new HashMap();

    int currentChapter;

    private Timer timer;

    /**
     * Constructs the StillsGalleryViewingState from the given configuration.
     * 
     * @param stateId the ID of this state
     * @param config the configuration
     * 
     * @see StateController
     */
    public StillsGalleryViewingState (String stateId, Properties config) {
        super(stateId, config);
        defaultStreams.addAll(streamIds);

        String numChaptersStr;

        if (!"jpn".equals(MenuSession.loadedMenuLang)) {
            numChaptersStr = config.getProperty(stateId + ".numChapters");
        }
        else {
            numChaptersStr = config.getProperty(stateId + ".numChapters_jpn");
            if (numChaptersStr == null) {
                numChaptersStr = config.getProperty(stateId + ".numChapters");
            }
        }
        int parsedNumChapters = -1;
        if (numChaptersStr != null) {
            numChaptersStr = numChaptersStr.trim();
        }
        try {
            if (numChaptersStr != null && numChaptersStr.length() > 0) {
                parsedNumChapters = Integer.parseInt(numChaptersStr);
            }
            else {
                Log.debug("", "ERROR: bad config: " + stateId + ".numChapters=" + numChaptersStr);
            }
        } catch (Exception e) {
            Log.debug("", "ERROR: bad config: " + stateId + ".numChapters=" + numChaptersStr);
        }
        numChapters = parsedNumChapters;
        defaultNumChapters = parsedNumChapters;

        String leftButtonIdStr = config.getProperty(stateId + ".leftButtonId");
        String leftButtonId = null;
        if (leftButtonIdStr != null) {
            leftButtonIdStr = leftButtonIdStr.trim();
            if (leftButtonIdStr != null && leftButtonIdStr.length() > 0) {
                leftButtonId = leftButtonIdStr;
            }
        }
        this.leftButtonId = leftButtonId;

        String rightButtonIdStr = config.getProperty(stateId + ".rightButtonId");
        String rightButtonId = null;
        if (rightButtonIdStr != null) {
            rightButtonIdStr = rightButtonIdStr.trim();
            if (rightButtonIdStr != null && rightButtonIdStr.length() > 0) {
                rightButtonId = rightButtonIdStr;
            }
        }
        this.rightButtonId = rightButtonId;


        String matchingKeysStr = config.getProperty(stateId + ".matchingSub");
        if (matchingKeysStr != null) {
            matchingKeysStr = matchingKeysStr.trim();
            if (matchingKeysStr != null && matchingKeysStr.length() > 0) {
                ArrayList keyList = new ArrayList();
                DelimitedReader keys = new DelimitedReader(matchingKeysStr, ",");
                while (keys.hasMore()) {
                    keyList.add(keys.next().trim());
                }

                for (int i = 0; i < keyList.size(); i++) {
                    String key = (String) keyList.get(i);

                    // get streamId property
                    String streamIdsStr = config
                            .getProperty(stateId + ".streamIds_" + key);
                    if (streamIdsStr != null) {
                        streamIdsStr = streamIdsStr.trim();
                        if (streamIdsStr != null && streamIdsStr.length() > 0) {
                            streamIdsByKey.put(key, streamIdsStr);
                        }
                    }

                    // get numChapters property
                    String numChaptersStrKey = config.getProperty(stateId
                            + ".numChapters_" + key);
                    if (numChaptersStrKey != null) {
                        numChaptersStrKey = numChaptersStrKey.trim();
                        if (numChaptersStrKey != null && numChaptersStrKey.length() > 0) {
                            numChaptersByKey.put(key, numChaptersStrKey);
                        }
                    }

                }
            }
        }
    }

    public void start(PlayItem seekRequest) {
        if (streamIdsByKey.size() > 0) {
            // pick the streams that match the current selection key
            Log.error(this, "subtitle matching streams exist");
            String selectionKey = StateController.getInstance().mainMovieState.subtitleSelection.getName();
            Object streamIdForKey = streamIdsByKey.get(selectionKey);
            if (streamIdForKey != null) {
                streamIds.clear();
                streamIds.add(streamIdForKey);

                try {
                    numChapters = Integer.parseInt((String) numChaptersByKey.get(selectionKey));
                } catch (Exception e) {
                    // just use default chapters
                    numChapters = defaultNumChapters;
                }
            } else {
                // just use default streams and chapters
                streamIds.clear();
                streamIds.addAll(defaultStreams);
                numChapters = defaultNumChapters;
            }
        }

        super.start(seekRequest);
    }

    /**
     * Handles the start of stream.
     */
    public void onStreamStarted() {
        super.onStreamStarted();
        currentChapter = 1;
        timer = new Timer();
        timer.scheduleAtFixedRate(new StillsGalleryUpdateTask(this), 0, 1000);

        // Set initial state of buttons.
        MenuObject btnObj = menu.getModel().getMenuObject(
                leftButtonId);
        if (btnObj instanceof MenuButton) {
            MenuButton leftButton = (MenuButton) btnObj;
            leftButton.setFocused(false);
        }
        btnObj = menu.getModel().getMenuObject(rightButtonId);
        if (btnObj instanceof MenuButton) {
            MenuButton rightButton = (MenuButton) btnObj;
            rightButton.setFocused(true);
        }
        menu.restoreFocus();
    }

    /**
     * Stops playback of a stream.
     */
    public void stopPlayback() {
        super.stopPlayback();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        menu.deactivate();
    }

    /**
     * Processes a key press for this state. The popup menu key and up advance the state, left and
     * right move between chapters.
     * 
     * @param buttonType the key code of the button that was pressed
     * @param actions the MenuActions
     * @return always true
     * 
     */
    public boolean onItemAction(int buttonType, MenuActions actions) {
        if (!isPopupMenu()) {
            // No internal menu... so don't process item actions...
            return true;
        }

        switch (buttonType) {
        case HRcEvent.VK_POPUP_MENU:
        case KeyEvent.VK_UP:
            StateController.getInstance().advanceState();
            break;

        case KeyEvent.VK_RIGHT:
            if (currentChapter < numChapters) { // can only move to next chapter if there is one to
                // go to...
                MenuObject btnObj = menu.getModel().getMenuObject(
                        rightButtonId);
                if (btnObj instanceof MenuButton) {
                    Component menuCell = menu.getComponent();
                    MenuButton rightButton = (MenuButton) btnObj;
                    rightButton.setFocused(false);
                    rightButton.setActive(true);
                    MenuPainter.paintItem(rightButton, menuCell);
                    timer.schedule(new StillsGalleryMenuTask(this, rightButton, menuCell), 200);

                    // Here we move to next chapter. Notice that chapters
                    // are 1's based so that currentChapter is also the
                    // index of the next chapter (0's based).
                    currentChapter++;
                    Log.error(this, "right: skipToMark " + ((currentChapter - 1)));
                    StateController.getInstance().playbackControl.skipToMark((currentChapter - 1));
                }
            }
            break;
        case KeyEvent.VK_LEFT:
            if (currentChapter > 1) { // can only move to a lower chapter if we are not on the first
                // already...
                MenuObject btnObj = menu.getModel().getMenuObject(
                        leftButtonId);
                if (btnObj instanceof MenuButton) {
                    Component menuCell = menu.getComponent();
                    MenuButton leftButton = (MenuButton) btnObj;
                    leftButton.setFocused(false);
                    leftButton.setActive(true);
                    MenuPainter.paintItem(leftButton, menuCell);
                    timer.schedule(new StillsGalleryTimerTask(this, leftButton, menuCell), 200);

                    // Here we move to previous chapter. We first decrement the currentChapter
                    // variable and then subtract one from it again because PlaybackMark
                    // indices are 0 based, and currentChapter is 1 based in our code.
                    currentChapter--;
                    Log.error(this, "left: skipToMark " + ((currentChapter - 1)));
                    StateController.getInstance().playbackControl.skipToMark((currentChapter - 1));
                }
            }
            break;
        }
        return true;
    }

    /**
     * Refreshes the button states.
     */
    public void refresh() {
        if (menu.isAtRoot()) {
            MenuObject btnObj;
            if (currentChapter == 1) {
                btnObj = menu.getModel().getMenuObject(
                        leftButtonId);
                if (btnObj instanceof MenuButton) {
                    MenuButton leftButton = (MenuButton) btnObj;
                    if (leftButton.isFocused()) {
                        leftButton.setFocused(false);
                        leftButton.setActive(false);
                        MenuPainter.paintItem(leftButton, menu.getComponent());
                    }
                }
            }
            if (currentChapter >= numChapters) {
                btnObj = menu.getModel().getMenuObject(
                        rightButtonId);
                if (btnObj instanceof MenuButton) {
                    MenuButton rightButton = (MenuButton) btnObj;
                    if (rightButton.isFocused()) {
                        rightButton.setFocused(false);
                        rightButton.setActive(false);
                        MenuPainter.paintItem(rightButton, menu.getComponent());
                    }
                }
            } else {
                if (currentChapter > 1) {
                    btnObj = menu.getModel().getMenuObject(
                            rightButtonId);
                    if (btnObj instanceof MenuButton) {
                        MenuButton rightButton = (MenuButton) btnObj;
                        if (!rightButton.isFocused()) {
                            rightButton.setFocused(true);
                            rightButton.setActive(false);
                            MenuPainter.paintItem(rightButton, menu.getComponent());
                        }
                    }
                    btnObj = menu.getModel().getMenuObject(
                            leftButtonId);
                    if (btnObj instanceof MenuButton) {
                        MenuButton leftButton = (MenuButton) btnObj;
                        if (!leftButton.isFocused()) {
                            leftButton.setFocused(true);
                            leftButton.setActive(false);
                            MenuPainter.paintItem(leftButton, menu.getComponent());
                        }
                    }
                }
            }
        }
    }

}
