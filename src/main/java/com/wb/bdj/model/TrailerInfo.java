/*
 * Reads trailer text, archive and URL properties from an XML element through PropertyReader, plus
 * an optional playlist id and start clip from the mediaCenterPlaylist child. All values are read
 * once in the constructor, and the getters only return them.
 */
package com.wb.bdj.model;

import com.wb.bdj.util.PropertyReader;
import com.wb.xml.XmlElement;

public class TrailerInfo {
	private String description = "";
	private String shortDescription = "";
	private String trailerUrl;
	/**
	 * -1 marks a playlist id or start clip that is absent or not a valid integer.
	 */
	private int playlistId = -1;
	private int startClip = -1;
	private String archive = "";

	public TrailerInfo(XmlElement config) {
		description = PropertyReader.getProperty(config, "bumf");
		shortDescription = PropertyReader.getProperty(config, "bumfsf");
		archive = PropertyReader.getProperty(config, "archive");
		trailerUrl = PropertyReader.getProperty(config, "homeTrailerUrl");
		
		XmlElement mediaCenterPlaylist = config.getChild("mediaCenterPlaylist");
		if (mediaCenterPlaylist != null) {
			// Each attribute is parsed on its own, so a bad startClip still leaves a valid id in
			// place; any parse failure keeps -1.
			try {
				playlistId = Integer.parseInt(mediaCenterPlaylist.getAttribute("id"));
			} catch (Exception e) {
				playlistId = -1;
			}
			try {
				startClip = Integer.parseInt(mediaCenterPlaylist.getAttribute("startClip"));
			} catch (Exception e) {
				startClip = -1;
			}
		}
	}
	
	public String getDescription() {
		return description;
	}

	public String getShortDescription() {
		return shortDescription;
	}
	
	public int getPlaylistId() {
		return playlistId;
	}

	public int getStartClip() {
		return startClip;
	}
	
	public String getArchive() {
		return archive;
	}
	
	public String getTrailerUrl() {
		return trailerUrl;
	}
}
