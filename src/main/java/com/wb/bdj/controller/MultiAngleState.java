/*
 * Runs a multi-angle playback state. On any playlist other than this state's own stream playlists,
 * the red key steps the player through the available angles and paints an alert for three seconds,
 * and the popup menu key returns to the main playlist. switchPlaylist registers this object as a
 * playback listener for non-main playlists, so playItemReached can reapply the remembered angle at
 * each play item. onStreamEnded and stopPlayback remove that listener. currentAngle is the shared
 * record of the chosen angle: selectAngle writes it, and the key handler and playItemReached read
 * it.
 */
package com.wb.bdj.controller;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.bluray.media.AngleControl;
import org.bluray.media.InvalidAngleException;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.net.BDLocator;
import org.bluray.ui.event.HRcEvent;
import org.havi.ui.HScene;
import org.havi.ui.event.HEventRepresentation;
import org.havi.ui.event.HRcCapabilities;

import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.util.Log;

/**
 * Lets the red key cycle through the available angles and switches back to
 * the main playlist when another playlist ends.
 */
public class MultiAngleState extends BDJState implements
        MenuActionHandler, PlaybackListener {

    /**
     * The 1-based angle last requested. It starts at 1 and keeps the requested value even when the
     * player rejects that angle.
     */
    int currentAngle = 1;

    /**
     * Parsed from the first entry of streamIds, and stays -1 when the state has no stream ids. A
     * non-numeric first entry makes the constructor throw NumberFormatException.
     */
    int mainPlaylistId = -1;

    /**
     * Built on the first alert from alertMenuId and reused on later alerts.
     */
    MenuContainer alertMenu = null;

    /**
     * Read from the "<id>.bitmapTextAlertMenuId" property; if it is null or blank, no alert is
     * shown.
     */
    String alertMenuId = null;

    /**
     * A single timer that runs this state's alert tasks.
     */
    Timer timer = null;

    /**
     * The last scheduled alert task, kept so that a new alert can finish it before painting.
     */
    TimerTask hideTask = null;

    public MultiAngleState(String id, Properties properties) {
        super(id, properties);

        if (streamIds.size() > 0) {
            String smainPlaylistId = (String) streamIds.get(0);
            mainPlaylistId = Integer.parseInt(smainPlaylistId);
        }
        alertMenuId = properties.getProperty(id + ".bitmapTextAlertMenuId");

        timer = new Timer();
    }

    public void onStreamStarted() {
        super.onStreamStarted();

        int currentPlaylist = getCurrentPlaylistId();

        // Focus is restored only when the main playlist starts, not when an angle playlist starts.
        if (currentPlaylist == mainPlaylistId) {
            menu.restoreFocus();
        }

    }

    public boolean onItemAction(int key, MenuActions actions) {
        HEventRepresentation rep = HRcCapabilities.getRepresentation(key);
        int currentPlaylist = getCurrentPlaylistId();

        boolean handled = false;

        // While one of this state's own playlists plays, only the popup menu key is handled. On any
        // other playlist this method returns true for every key.
        if (streamIds.contains(Integer.toString(currentPlaylist))) {

            if (key == HRcEvent.VK_POPUP_MENU) {
                StateController.getInstance().advanceState();
                handled = true;
            }
        } else {
            if (rep != null && Color.red.equals(rep.getColor())) {

                AngleControl ac = StateController.getInstance().angleControl;
                if (ac != null) {
                    int totalAngles = ac.getAvailableAngles();

                    // Wraps back to 1 after the last angle: with 3 angles, 1 gives 2, 2 gives 3
                    // and 3 gives 1.
                    int newAngle = currentAngle % totalAngles + 1;

                    selectAngle(newAngle);

                    // Passes the field, which selectAngle has just set to newAngle.
                    showAngleMenu(currentAngle);

                }
            } else if (key == HRcEvent.VK_POPUP_MENU) {
                // Goes back to the main playlist; handled is still set to true below.
                switchPlaylist(mainPlaylistId);

            }

            handled = true;
        }

        return handled;
    }

    public void onStreamEnded() {
        Log.error(this, getDisplayName() + " - end of stream");

        int currentPlaylist = getCurrentPlaylistId();
        // Only the end of a non-main playlist switches back; the end of the main playlist does
        // nothing here. The listener is removed after the switch, because switchPlaylist added it
        // only for non-main playlists.
        if (currentPlaylist != mainPlaylistId) {
            switchPlaylist(mainPlaylistId);
            StateController sc = StateController.getInstance();
            sc.playbackControl.removePlaybackControlListener(this);
        }

    }

    public void selectAngle(int angle) {
        AngleControl ac = StateController.getInstance().angleControl;
        if (ac != null) {

            try {
                // Set before the call so that playItemReached keeps aiming at this angle; the
                // catch block leaves the same value in place.
                currentAngle = angle;
                ac.selectAngle(angle);

                Log.info(this, "Angle number is changed to : " + angle
                        + " of total available angles: "
                        + ac.getAvailableAngles());

            } catch (InvalidAngleException e) {
                Log.error(this, "Invalid angle: " + angle);
                Log.logException(this, e);

                currentAngle = angle;
            }
        }
    }

    private void showAngleMenu(int currentAngle) {

        // If the trimmed id is empty, alertMenu stays null and no alert is painted, and this check
        // runs again on each call.
        if ((alertMenu == null) && (alertMenuId != null)) {
            alertMenuId = alertMenuId.trim();
            if (alertMenuId.length() > 0) {
                alertMenu = new MenuContainer(alertMenuId, null, menu.getModel()
                        .getProperties(), menu.getModel());
            }
        }

        if (alertMenu != null) {
            // Cancels the earlier task and runs it at once, so a repeated key press finishes the
            // previous alert before the new one is painted.
            if (hideTask != null) {
                hideTask.cancel();
                hideTask.run();
                hideTask = null;
            }

            HScene scene = (HScene) menu.getComponent();
            Graphics2D g = (Graphics2D) scene.getGraphics();
            // SrcOver blends the alert over what the scene already shows instead of replacing
            // those pixels.
            g.setComposite(AlphaComposite.SrcOver);

            alertMenu.setActive(true);
            MenuPainter.paintMenu(alertMenu, g);

            g.dispose();

            hideTask = new AngleAlertHideTask(this, scene);
            // The task runs 3000 ms later, unless another red key press runs it sooner.
            timer.schedule(hideTask, 3000);

        }
    }

    public void switchPlaylist(int playlist) {
        try {
            if (menu.isAtRoot()) {
                menu.deactivate();
            }

            StateController sc = StateController.getInstance();

            sc.player.stop();

            BDLocator playlistLocator = new BDLocator(null, -1, playlist, -1,
                    0, null);

            sc.playListChangeControl.selectPlayList(playlistLocator);

            Log.error(this, "Current playlist changed to "
                    + sc.playListChangeControl.getCurrentPlayList());

            // Records the id reported by the playlist control, not the argument.
            setCurrentPlaylistId(sc.playListChangeControl.getCurrentPlayList()
                    .getPlayListId());
            // Play item changes of an angle clip keep its angle (playItemReached).
            if (playlist != mainPlaylistId) {
                sc.playbackControl.addPlaybackControlListener(this);
            }
            sc.player.start();
        } catch (Exception e) {
            // Any exception from stopping, selecting or starting is logged and not rethrown to the
            // caller.
            Log.logException(this, e);
        }

    }

    public void markReached(PlaybackMarkEvent e) {

    }

    public void playItemReached(PlaybackPlayItemEvent e) {
        // force back to the selected angle
        AngleControl ac = StateController.getInstance().angleControl;
        if (ac != null) {
            // The angle is reapplied only when the two differ, for example when the player reports
            // 1 while currentAngle is 2.
            int angle = ac.getCurrentAngle();
            if (angle != currentAngle) {
                selectAngle(currentAngle);
            }
        }

    }

    /**
     * Also removes the playback listener that switchPlaylist may have added.
     */
    public void stopPlayback() {
        super.stopPlayback();
        StateController sc = StateController.getInstance();
        sc.playbackControl.removePlaybackControlListener(this);
    }

}
