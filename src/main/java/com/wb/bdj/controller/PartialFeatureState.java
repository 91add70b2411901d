package com.wb.bdj.controller;

import java.util.ArrayList;
import java.util.Properties;
import java.util.Timer;

import javax.media.Controller;

import com.wb.bdj.util.Log;

/**
 * Plays a list of play items one after the other and keeps the audio and
 * subtitle selections in step with the main movie when it plays the same
 * playlist.
 */
public class PartialFeatureState extends GenericECState {

    /**
     * Play items, played in order; currentIndex points into this list.
     */
    ArrayList items = new ArrayList();

    int currentIndex;

    Timer timer = null;

    boolean endReached = false;

    // saved audio selection, used when this state does not play the main
    // movie's playlist
    public StreamInfo savedAudio;

    // saved subtitle selection, used when this state does not play the main
    // movie's playlist
    public StreamInfo savedSubtitle;

    public PartialFeatureState(String id, Properties stateProp) {
        super(id, stateProp);
        currentIndex = 0;
        // Hold number -1 and an empty name until saveAudioSetting and saveSubtitleSetting save
        // real selections.
        savedAudio = new StreamInfo(-1, "");
        savedSubtitle = new StreamInfo(-1, "");
    }

    public void setItems(ArrayList playItems) {
        // Replaces rather than appends. The elements are copied into this list, so later changes
        // to playItems are not seen.
        items.clear();
        items.addAll(playItems);
    }

    /**
     * isActivePlaylist() returns true if this state plays the same playlist
     * as the main movie state
     */
    public boolean isActivePlaylist() {
        MainMovieState mainMovieState = StateController.getInstance().mainMovieState;
        // Compares playlist ids only; mainMovieState must be set.
        if (getCurrentPlaylistId() == mainMovieState.getCurrentPlaylistId()) {
            return true;
        } else {
            return false;
        }
    }

    public PlayItem currentItem() {
        // Returns null when there are no items or once currentIndex has moved past the last one.
        if ((items.size() > 0) && (currentIndex < items.size())) {
            PlayItem result = (PlayItem) items.get(currentIndex);
            return result;
        }
        return null;
    }

    /**
     * The pi argument is ignored; the item at currentIndex is played.
     */
    public void start(PlayItem pi) {
        // Stops the stop-time timer of the previous item before the next one starts.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        endReached = false;

        PlayItem pix = currentItem();

        if (pix != null) {
            super.start(pix);
        } else {
            // With no item left, control moves on to the next state.
            StateController sc = StateController.getInstance();
            sc.advanceState();
        }
    }

    public void onPlaylistSelected() {

        // On the main movie's playlist, take its audio and subtitle choices; otherwise restore the
        // ones saved in savedAudio and savedSubtitle. Both are set before the base-class call.
        if (isActivePlaylist()) {
            MainMovieState mainMovieState = StateController.getInstance().mainMovieState;
            StreamInfo mainAudioStream = mainMovieState.featureAudio;
            StreamInfo mainSubtitleStream = mainMovieState.featureSubtitle;
            audioSelection.setNumberAndName(mainAudioStream.getNumber(), mainAudioStream.getName());
            subtitleSelection.setNumberAndName(mainSubtitleStream.getNumber(),
                    mainSubtitleStream.getName());

        } else {
            audioSelection.setNumberAndName(savedAudio.getNumber(),
                    savedAudio.getName());
            subtitleSelection.setNumberAndName(savedSubtitle.getNumber(),
                    savedSubtitle.getName());
        }
        super.onPlaylistSelected();
    }

    public void onStreamStarted() {
        super.onStreamStarted();
        PlayItem currentItem = currentItem();

        // Only items with a stop time get a timer. Items with stop time 0 run to the end of the
        // stream.
        if (currentItem != null && currentItem.getStopTime() > 0
                && currentItem != null) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }

            StateController sc = StateController.getInstance();

            // Blocks the calling thread, polling every 50 ms, until media time reaches the item's
            // start. getStartTime must be in nanoseconds for this comparison.
            while (sc.player.getMediaNanoseconds() < currentItem.getTime()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    //
                }
            }
            timer = new Timer();
            // set timer
            timer
                    .scheduleAtFixedRate(new StopTimecodeTask(this), 0,
                            500);
        }

    }

    public void onStreamEnded() {
        Log.error(this, getDisplayName() + " - end of stream");

        PlayItem currentItem = currentItem();

        if (currentItem != null && currentItem.getStopTime() == 0) {
            StateController sc = StateController.getInstance();

            // next item exists
            if (++currentIndex < items.size()) {

                // wait while the player is still started
                while (sc.player.getState() == Controller.Started) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        //
                    }
                }
                // On a playlist other than the main movie's, this pair saves the current audio and
                // subtitle choices into savedAudio and savedSubtitle before start applies them
                // again.
                saveAudioSetting();
                saveSubtitleSetting();

                Log.error(this, "onMediaEnd(): settingsChanged="
                        + this.settingsChanged);
                start(null);

            }
            // last item
            else {
                sc.advanceState();
            }

        } else {

            // Reached for items with a stop time, and when no item is current; the index is not
            // advanced.
            endReached = true;
            StateController sc = StateController.getInstance();
            Log.error(this, "PartialFeature:onMediaEnd(), current runtime="
                    + sc.player.getMediaNanoseconds());
        }

    }

    public void stopPlayback() {
        super.stopPlayback();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Items are dropped, so setItems must be called again before the next start.
        currentIndex = 0;
        items.clear();
    }

    public void saveAudioSetting() {
        super.saveAudioSetting();

        if (!isActivePlaylist()) {
            savedAudio.setNumberAndName(
                    audioSelection.getNumber(),
                    audioSelection.getName());
        }

    }

    public void saveSubtitleSetting() {
        super.saveSubtitleSetting();
        if (!isActivePlaylist()) {
            savedSubtitle.setNumberAndName(
                    subtitleSelection.getNumber(),
                    subtitleSelection.getName());
        }

    }

}
