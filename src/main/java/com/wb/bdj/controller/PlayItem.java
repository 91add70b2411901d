package com.wb.bdj.controller;

/**
 * Where to start playing: a playlist, the mark (or play item) to start at, and a start and stop
 * time in nanoseconds. A stop time of 0 plays to the end.
 */
public class PlayItem
{
	private final int playlistId;
	private final int itemIndex;
	private final long time;
	private final long stopTime;

	public PlayItem(int playlistId, int itemIndex, long time, long stopTime)
	{
		this.playlistId = playlistId;
		this.itemIndex = itemIndex;
		this.time = time;
		this.stopTime = stopTime;
	}

	public int getPlaylistId()
	{
		return playlistId;
	}

	public int getItemIndex()
	{
		return itemIndex;
	}

	public long getTime()
	{
		return time;
	}

	public long getStopTime()
	{
		return stopTime;
	}
}
