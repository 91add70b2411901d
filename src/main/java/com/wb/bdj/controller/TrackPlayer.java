package com.wb.bdj.controller;

import com.wb.bdj.util.Log;

import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;

/**
 * Plays the tracks of a jukebox playlist. A track runs from its start mark up to the mark at its
 * end index; then the next track follows, and after the last one the listener is told playback
 * stopped.
 */
class TrackPlayer implements PlaybackListener
{
	private final MarkPoint[] tracks;
	private final TrackListener listener;
	private int current = -1;

	TrackPlayer(MarkPoint[] tracks, TrackListener listener)
	{
		this.tracks = tracks;
		this.listener = listener;
	}

	/**
	 * Skips to the start mark of the track at the zero based index.
	 */
	void playTrack(int index)
	{
		if (index < 0 || index >= tracks.length || tracks[index] == null)
		{
			Log.error(this, "no track " + index);
			return;
		}
		StateController sc = StateController.getInstance();
		if (current == -1)
		{
			sc.playbackControl.addPlaybackControlListener(this);
		}
		current = index;
		Log.error(this, "track " + (index + 1) + " from mark " + tracks[index].startMark);
		sc.playbackControl.skipToMark(tracks[index].startMark);
		listener.onIndexChanged(index);
	}

	void stop()
	{
		if (current != -1)
		{
			StateController.getInstance().playbackControl.removePlaybackControlListener(this);
			current = -1;
		}
	}

	public void markReached(PlaybackMarkEvent e)
	{
		if (current == -1 || e.getMark() != tracks[current].endIndex)
		{
			return;
		}
		if (current + 1 < tracks.length && tracks[current + 1] != null)
		{
			playTrack(current + 1);
		}
		else
		{
			stop();
			listener.onStopped();
		}
	}

	public void playItemReached(PlaybackPlayItemEvent e)
	{
	}
}
