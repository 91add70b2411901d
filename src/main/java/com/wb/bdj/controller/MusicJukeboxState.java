package com.wb.bdj.controller;

import com.wb.bdj.menu.ButtonHelper;
import com.wb.bdj.menu.MenuActions;
import com.wb.bdj.menu.MenuButton;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuObject;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.menu.MusicJukeboxPlayButtonHelper;
import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import javax.media.Controller;
import javax.media.Player;

import org.bluray.net.BDLocator;
import org.bluray.ui.event.HRcEvent;

/**
 * To arrange audio tracks and manage their playback
 */
public class MusicJukeboxState extends BDJState implements
        MenuActionHandler, TrackListener {

    TrackPlayer trackPlayer = null;

    private final long seekStep = 10;

    private long tickCount = 0;

    private Timer timer; //periodical task timer

    private TimerTask pollTask; //timer task workhorse

    private Component surface; //reference to the drawing surface

    private String playlistMenuId;

    public MusicJukeboxState(String stateId, Properties stateProp) {
        super(stateId, stateProp);

        String stcount = stateProp.getProperty(stateId + ".numberOfTracks");
        int count = 0;
        // A missing, blank or non-numeric numberOfTracks gives 0 tracks.
        if ((stcount != null) && (stcount.trim().length() > 0)) {
            try {
                count = Integer.parseInt(stcount.trim());
            } catch (Exception e) {
                count = 0;
            }
        }

        // Slot i holds property track(i+1). It stays null when that entry is missing or fails to
        // parse, so later tracks keep their positions.
        MarkPoint[] tracks = new MarkPoint[count];

        for (int i = 0; i < count; i++) {
            String config = stateProp.getProperty(stateId + ".track" + (i + 1));
            if (config != null && config.trim().length() > 0) {
                // Entry format is clipId,startMark,endMark,timeOffset; for example "2,100,900,7"
                // gives MarkPoint(2, 100, 900, 7).
                DelimitedReader dr = new DelimitedReader(config, ",");

                try {
                    int clipId = Integer.parseInt(dr.next());
                    int startMark = Integer.parseInt(dr.next());
                    int endMark = Integer.parseInt(dr.next());

                    long timeOffset = Long.parseLong(dr.next());

                    tracks[i] = new MarkPoint(clipId, startMark, endMark, timeOffset);
                } catch (Exception e) {
                    Log.logException(this, e);

                }

            }
        }

        trackPlayer = new TrackPlayer(tracks, this);

        playlistMenuId = stateProp.getProperty(stateId + ".playlistMenuId");

        timer = new Timer();

    }

    /**
     * Selects the playlist of the first stream id and only prefetches it; playTrack starts the
     * player. The pi argument is not used.
     */
    public void start(PlayItem pi) {

        Log.error(this, getDisplayName() + ".start()");

        // streamIds must hold at least one numeric id, because this parse is outside the try.
        int id = Integer.parseInt((String) streamIds.get(0));

        try {
            StateController sc = StateController.getInstance();
            BDLocator playlistLocator = new BDLocator(null, -1, id, -1, 0, null);
            sc.playListChangeControl.selectPlayList(playlistLocator);
            sc.player.prefetch();
            Log.error(this, "Current playlist changed to "
                    + sc.playListChangeControl.getCurrentPlayList());

        } catch (Exception e) {
            Log.debug(this, "ERROR: Exception in BDJState " + getDisplayName()
                    + ".start(), playlist " + id + ": " + e);

        }

    }

    public void stopPlayback() {
        if (this.trackPlayer != null) {
            // TrackPlayer is stopped before the base class stops playback.
            trackPlayer.stop();
        }
        super.stopPlayback();
    }

    /**
     * Draws the playlist menu if needed and starts polling while the player
     * runs or a play button is pressed. Returns true only for the popup menu key.
     */
    public boolean onItemAction(int key, MenuActions actions) {
        boolean result = false;
        // set surface
        surface = actions.getComponent();

        // if the play list is not drawed,draw it
        MenuObject playlist = super.menu.getModel().getMenuObject(
                playlistMenuId);
        // Painted only while inactive, so repeated keys do not redraw it.
        if ((playlist != null) && (playlist instanceof MenuContainer)
                && !((MenuContainer) playlist).isActive()) {
            ((MenuContainer) playlist).setActive(true);
            Graphics2D g = (Graphics2D) (surface.getGraphics());
            MenuPainter.paintMenu(((MenuContainer) playlist), g);
            g.dispose();

        }
        // At most one poll task exists; the old one is dropped before a new one may be scheduled
        // below.
        if (pollTask != null) {
            // cancel any pending poll task
            pollTask.cancel();
            pollTask = null;
        }

        ButtonHelper item = actions.getCurrentItem() != null ? actions.getCurrentItem().getHelper() : null;
        Player javaplayer = StateController.getInstance().player;
        // Polling runs while the player's rate is nonzero. It also runs when the enter key lands on
        // a play button, even if the player is still stopped.
        if (javaplayer.getRate() != 0.0f
                || (key == KeyEvent.VK_ENTER && item != null && (item instanceof MusicJukeboxPlayButtonHelper))) {
            pollTask = new MusicJukeboxTask(this);
            // The first poll runs at once, then every 1000 ms until onStopped or the next key
            // cancels it.
            timer.scheduleAtFixedRate(pollTask, 0, 1000);
        }

        // Only the popup menu key is reported as handled; every other key returns false.
        if (key == HRcEvent.VK_POPUP_MENU) {
            result = true;

        } else {
            result = false;
        }

        return result;

    }

    /**
     * Starts the player if needed and lets TrackPlayer play the given
     * 1-based track.
     */
    public void playTrack(int pos) {
        // start the player unless it is already started
        Player javaplayer = StateController.getInstance().player;
        if (javaplayer.getState() != Controller.Started) {
            javaplayer.start();
        }
        // pos is 1-based and TrackPlayer is 0-based: pos 1 plays the first track.
        trackPlayer.playTrack(pos - 1); // select the track to play
    }

    // accessors used by the poll task
    static long getTickCount(MusicJukeboxState state) {
        return state.tickCount;
    }

    static void setTickCount(MusicJukeboxState state, long time) {
        state.tickCount = time;
    }

    static TimerTask getPollTask(MusicJukeboxState state) {
        return state.pollTask;
    }

    static void setPollTask(MusicJukeboxState state, TimerTask task) {
        state.pollTask = task;
    }

    static String getPlaylistMenuId(MusicJukeboxState state) {
        return state.playlistMenuId;
    }

    static Component getSurface(MusicJukeboxState state) {
        return state.surface;
    }

    public void onIndexChanged(int index) {
        // highlight the button of the given track
        MenuObject playlist = super.menu.getModel().getMenuObject(
                playlistMenuId);
        if (playlist != null && (playlist instanceof MenuContainer)) {
            MenuContainer p = (MenuContainer) playlist;
            // index is a child position, so the playlist menu's children must be MenuButtons in
            // track order.
            MenuButton next = (MenuButton) p.getChildren().get(index);
            p.onHover(next, this.surface);
        }
    }

    public void onStopped() {
        // get list
        MenuObject playlist = super.menu.getModel().getMenuObject(
                playlistMenuId);
        if (playlist != null && (playlist instanceof MenuContainer)
                && !((MenuContainer) playlist).isActive()) {
            ((MenuContainer) playlist).setActive(true);
            // Same repaint as in onItemAction, drawn on the surface saved by the last key.
            Graphics2D g = (Graphics2D) (surface.getGraphics());
            MenuPainter.paintMenu(((MenuContainer) playlist), g);
            g.dispose();
        }
        // cancel any pending poll task
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }

    }

}// MusicJukeboxState
