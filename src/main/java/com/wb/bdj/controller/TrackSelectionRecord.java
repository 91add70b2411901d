/*
 * Serializable snapshot of a playlist's chosen audio and subtitle streams. Each StreamInfo's
 * number and name, where the name holds the language, is copied into plain fields, and trackIndex
 * holds the playlist id.
 */
package com.wb.bdj.controller;

import java.io.Serializable;

class TrackSelectionRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	public int trackIndex;
	public int audioStreamId;
	public String audioLanguage;
	public int subtitleStreamId;
	public String subtitleLanguage;
	
	public TrackSelectionRecord(int playlistId, StreamInfo audio, StreamInfo subtitle) {
		this.trackIndex = playlistId;
		this.audioStreamId = audio.getNumber();
		this.audioLanguage = audio.getName();
		this.subtitleStreamId = subtitle.getNumber();
		this.subtitleLanguage = subtitle.getName();
	}
}
