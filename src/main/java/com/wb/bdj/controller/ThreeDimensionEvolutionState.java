package com.wb.bdj.controller;

import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.PlayerRegisters;
import com.wb.bdj.util.DelimitedReader;

import java.awt.event.KeyEvent;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Properties;

import org.bluray.ui.event.HRcEvent;

/**
 * A gallery state whose items are chosen from a gallery menu and a detail menu, with playback
 * driven by a PlaybackController.
 */

public class ThreeDimensionEvolutionState extends TwoDimensionalGalleryState {

    String galleryMenuId = ""; // Menu id of main gallery menu.

    String detailMenuId = ""; // Menu id of detail menu.

    GalleryController playbackController = null; // Playback controller

    MenuContainer savedMenu = null; // Root menu saved at start and restored on stop.

    int playAllPlaylistId = -1; // PlayAll playlist item.

    /**
     * Constructs the ThreeDimensionEvolutionState from the given configuration.
     * 
     * @param stateId the ID of this state
     * @param config the configuration
     * 
     * @see StateController
     */
    public ThreeDimensionEvolutionState (String stateId, Properties config) {
        super(stateId, config);

        int[] transitions = null;
        int[] transitionMarks = null;
        // get the menu
        String galleryMenuIdStr = config.getProperty(stateId + ".galleryMenuId");
        if (galleryMenuIdStr != null) {
            galleryMenuIdStr = galleryMenuIdStr.trim();
            if (galleryMenuIdStr != null && galleryMenuIdStr.length() > 0) {
                galleryMenuId = galleryMenuIdStr;
            }
        }

        String detailMenuIdStr = config.getProperty(stateId + ".detailMenuId");
        if (detailMenuIdStr != null) {
            detailMenuIdStr = detailMenuIdStr.trim();
            if (detailMenuIdStr != null && detailMenuIdStr.length() > 0) {
                detailMenuId = detailMenuIdStr;
            }
        }

        // get the transition properties array.
        String transitionsStr = config.getProperty(stateId + ".transitions");
        if (transitionsStr != null) {
            transitionsStr = transitionsStr.trim();
            if (transitionsStr != null && transitionsStr.length() > 0) {
                DelimitedReader items = new DelimitedReader(transitionsStr, ",");
                ArrayList itemList = new ArrayList();
                while (items.hasMore()) {
                    itemList.add(items.next().trim());
                }

                // transition properties array defined so extract it.
                if (itemList.size() == (galleries.length * 4)) {
                    // To be valid the transitions array must hold four
                    // entries per gallery.
                    transitions = new int[itemList.size()];
                    for (int i = 0; i < itemList.size(); i++) {
                        try {
                            transitions[i] = Integer.parseInt((String) itemList.get(i));
                        } catch (Exception e) {
                            Log.logException(this, e);
                            transitions = new int[0];
                            break;
                        }
                    }
                } else {
                    // Wrong number of transitions defined so none
                    // are used.
                    transitions = new int[0];
                }
            }
        }

        // get the marks of the transition properties array.
        String transitionMarksStr = config.getProperty(stateId + ".transitionMarks");
        if (transitionMarksStr != null) {
            transitionMarksStr = transitionMarksStr.trim();
            if (transitionMarksStr != null && transitionMarksStr.length() > 0) {
                DelimitedReader items = new DelimitedReader(transitionMarksStr, ",");
                ArrayList itemList = new ArrayList();
                while (items.hasMore()) {
                    itemList.add(items.next().trim());
                }

                // transitionMarks property defined so extract it.
                if (itemList.size() == (galleries.length * 4)) {
                    // To be valid the transitionMarks array must hold four
                    // entries per gallery.
                    transitionMarks = new int[itemList.size()];
                    for (int i = 0; i < itemList.size(); i++) {
                        try {
                            transitionMarks[i] = Integer.parseInt((String) itemList.get(i));
                        } catch (Exception e) {
                            Log.logException(this, e);
                            transitionMarks = new int[0];
                            break;
                        }
                    }
                } else {
                    // Wrong number of transitionMarks defined so none are used.
                    transitionMarks = new int[0];
                }
            }
        }

        // Create the playback controller object.
        playbackController = new PlaybackController(galleries, transitions, transitionMarks,
                galleryMenuId, detailMenuId);

        // get the Playall playlist
        String playAllPlaylistIdStr = config.getProperty(stateId + ".playAllPlaylistId");
        if (playAllPlaylistIdStr != null) {
            playAllPlaylistIdStr = playAllPlaylistIdStr.trim();
            if (playAllPlaylistIdStr != null && playAllPlaylistIdStr.length() > 0) {
                try {
                    playAllPlaylistId = Integer.parseInt(playAllPlaylistIdStr);
                } catch (Exception e) {
                    Log.logException(this, e);
                }
            }
        }
    }

    public void start(PlayItem seekRequest) {
        // Save the root menu and detach the gallery and detail menu items from it.
        savedMenu = menu.getModel().getRootMenu();
        MenuObject detailMenuItem = menu.getModel().getMenuObject(
                detailMenuId);
        detailMenuItem.setParent(null);
        MenuObject galleryMenuItem = menu.getModel().getMenuObject(
                galleryMenuId);
        galleryMenuItem.setParent(null);

        // Take both menu items out of the saved root menu.
        AbstractCollection menuItems = savedMenu.getChildren();
        menuItems.remove(detailMenuItem);
        menuItems.remove(galleryMenuItem);
        super.start(seekRequest);

        playbackController.loadButtons();
        StateController.getInstance().playbackControl.addPlaybackControlListener(
                playbackController);
    }

    /**
     * Handles the start of stream.
     */
    public void onStreamStarted() {
        super.onStreamStarted();
        if (streamIds.contains(Integer.toString(getCurrentPlaylistId()))) {
            menu.restoreFocus();
        }
    }

    /**
     * Stops playback of a stream.
     */
    public void stopPlayback() {
        super.stopPlayback();

        // Hide the menu and stop the timer.
        menu.deactivate();
        playbackController.stopTimer();

        // Restore menu
        menu.getModel().setRootMenu(savedMenu);

        StateController.getInstance().playbackControl.removePlaybackControlListener(
                playbackController);
    }

    /**
     * Reapplies the current angle, item and stream selection.
     */
    public void refresh() {
        playbackController.selectAngle(playbackController.getAngle(), playbackController.getItem(),
                playbackController.getStream());
    }

    /**
     * Seeks to the given gallery and item.
     * 
     * @param track the gallery index, or -1 to keep the current one
     * @param chapter the item index, or -2 to keep the current one
     * @param action the active action
     */
    public void seekTo(int track, int chapter, MenuActions action) {
        playbackController
                .selectAngle(track == -1 ? playbackController.getAngle() : track,
                        chapter == -2 ? playbackController.getItem() : chapter, 0);
    }

    /**
     * Steps to an item relative to the current item of the current gallery, wrapping around at
     * either end.
     * 
     * @param count the count of items to step [- to go backwards; + to go forwards]
     * @param action the active action
     */
    public void stepChapter(int count, MenuActions action) {
        playbackController.selectAngle(playbackController.getAngle(), ((PlaybackController)playbackController).nextChapterIndex(count), 0);
    }

    /**
     * Steps through the related and child streams of the current item.
     * 
     * @param count the count of streams to step [- to go backwards; + to go forwards]
     * @param action the active action
     */
    public void stepGallery(int count, MenuActions action) {
        playbackController.selectAngle(playbackController.getAngle(), playbackController.getItem(), ((PlaybackController)playbackController).nextGalleryOffset(count));
    }

    /**
     * Processes a key press for this state. Returns true if processed, false otherwise.
     * 
     * @param buttonType the key code of the button that was pressed
     * @param actions the MenuActions
     * @return true if processed, false otherwise
     * 
     */
    public boolean onItemAction(int buttonType, MenuActions actions) {
        if (getCurrentPlaylistId() == playAllPlaylistId) {
            // Playing a playAll so the popup menu key or 'UP' advances
            // state and 'LEFT' or 'RIGHT' skips backward/forward.
            switch (buttonType) {
            case HRcEvent.VK_POPUP_MENU:
            case KeyEvent.VK_UP:
                StateController.getInstance().advanceState();
                break;

            case KeyEvent.VK_LEFT:
                try {
                    int currentPlayItem = PlayerRegisters.getPsr(7);
                    StateController.getInstance().playbackControl
                            .skipToPlayItem(currentPlayItem - 1);
                } catch (Exception e) {
                    Log.logException(this, e);
                }
                break;

            case KeyEvent.VK_RIGHT:
                try {
                    int currentPlayItem = PlayerRegisters.getPsr(7);
                    StateController.getInstance().playbackControl
                            .skipToPlayItem(currentPlayItem + 1);
                } catch (Exception e) {
                    Log.logException(this, e);
                }
                break;
            }
            return true;
        }

        // Consume the popup menu key, and 'UP' while the menu is not visible.
        if (buttonType != HRcEvent.VK_POPUP_MENU && (buttonType != KeyEvent.VK_UP || menu.isAtRoot())) {
            return false;
        }
        return true;
    }

    /**
     * Gets the playlistId for the PlayAll playlist.
     * 
     * @return the playAllPlaylistId
     */
    public int getPlayAllPlaylistId() {
        return playAllPlaylistId;
    }

}
