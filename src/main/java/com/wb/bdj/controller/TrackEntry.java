package com.wb.bdj.controller;

/**
 * One row of language_streams.txt: a stream of a playlist with its type, language and track
 * name.
 */
public class TrackEntry
{
	private final int type;
	private final int streamNumber;
	private final String language;
	private final String name;

	public TrackEntry(int playlistId, int type, int streamNumber, String language, String name)
	{
		this.type = type;
		this.streamNumber = streamNumber;
		this.language = language;
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public int getStreamNumber()
	{
		return streamNumber;
	}

	public String getLanguage()
	{
		return language;
	}

	public String getName()
	{
		return name;
	}
}
