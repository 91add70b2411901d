package com.wb.bdj.controller;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import com.wb.bdj.util.DelimitedReader;
import com.wb.bdj.util.Log;

/**
 * Track descriptions from a CSV file, grouped by playlist id. Playlists with no entries fall back
 * to the default key, or to the Japanese key when the loaded menu language is "jpn".
 */
public class LanguageTrackConfig {
	/**
	 * Maps Integer playlist id to an ArrayList of StreamInfo2 in file order. loadConfig only
	 * appends, so loading twice duplicates entries.
	 */
	static final HashMap tracksByPlaylist = new HashMap();
	public static final int TYPE_AUDIO_PRODUCTION = 1;
	public static final int TYPE_AUDIO_COMMENTARY = 2;
	public static final int TYPE_AUDIO_IME = 3; 
	public static final int TYPE_SUBTITLE_PRODUCTION = 11;
	public static final int TYPE_SUBTITLE_COMMENTARY = 12;
	public static final int TYPE_SUBTITLE_NARRATIVE = 13;
	public static final int TYPE_SUBTITLE_BONUS = 14;
	public static final int TYPE_SUBTITLE_IME = 15;
	public static final int TYPE_SUBTITLE_IME_NARRATIVE = 16;
	// Fallback keys used when a playlist has no entries of its own
	private static final int DEFAULT_PLAYLIST_KEY = -999,
		JAPANESE_PLAYLIST_KEY = -888;
	
	/**
	 * Each line is playlistId,type,streamNumber,language[,name]; lines with fewer than 4 fields
	 * are skipped. Example: "100,audio_commentary,2,eng,Director" stores type 2, stream 2 under
	 * key 100.
	 */
	public static void loadConfig(String path) {
		BufferedReader r = null;
		try {
			r = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "UTF-8"));
			String line = "";
			while ((line = r.readLine()) != null) {
				ArrayList p = new ArrayList();
				DelimitedReader rd = new DelimitedReader(line, ",");
				while (rd.hasMore()) p.add(rd.next().trim());
				if (p.size() < 4) continue;
				// An unparseable id stays -1 and is dropped by the validation below.
				int pId = -1;
				try {
					pId = Integer.parseInt((String)p.get(0));
				} catch (NumberFormatException e) { }
				// An unknown type name stays 0 and is dropped.
				int type = 0;
				String cur = ((String)p.get(1)).trim();
				if ("audio_production".equals(cur))
					type = TYPE_AUDIO_PRODUCTION;
				else if ("audio_commentary".equals(cur))
					type = TYPE_AUDIO_COMMENTARY;
				else if ("audio_ime".equals(cur))
					type = TYPE_AUDIO_IME;
				else if ("subtitle_production".equals(cur))
					type = TYPE_SUBTITLE_PRODUCTION;
				else if ("subtitle_commentary".equals(cur))
					type = TYPE_SUBTITLE_COMMENTARY;
				else if ("subtitle_narrative".equals(cur))
					type = TYPE_SUBTITLE_NARRATIVE;
				else if ("subtitle_bonus".equals(cur))
					type = TYPE_SUBTITLE_BONUS;
				else if ("subtitle_ime".equals(cur))
					type = TYPE_SUBTITLE_IME;
				else if ("subtitle_ime_narrative".equals(cur))
					type = TYPE_SUBTITLE_IME_NARRATIVE;
				// A non-numeric stream number stays 0 and is dropped.
				int sn = 0;
				try {
					cur = ((String)p.get(2)).trim();
					sn = Integer.parseInt(cur);
				} catch (NumberFormatException e) { }
				cur = ((String)p.get(3)).trim();
				String lang = cur;
				String name = null;
				if (p.size() >= 5) {
					cur = ((String)p.get(4)).trim();
					name = cur;
				}
				// Kept only if the id is at least 0 or one of the two fallback keys, the type and
				// stream are positive, and the language is non-empty.
				if ((pId <= -1 && pId != DEFAULT_PLAYLIST_KEY
						&& pId != JAPANESE_PLAYLIST_KEY)
						|| type <= 0 || sn <= 0
						|| lang == null || lang.length() <= 0)
					continue;
				StreamInfo2 newLang = new StreamInfo2(pId, type, sn, lang, name);
				ArrayList info = (ArrayList)tracksByPlaylist.get(new Integer(pId));
				if (info != null) {
					info.add(newLang);
					tracksByPlaylist.put(new Integer(pId), info);
				} else {
					info = new ArrayList();
					info.add(newLang);
					tracksByPlaylist.put(new Integer(pId), info);
				}
			}
			Log.error("", "LanguageTrackStructure: Loaded language tracks info for "
					+ tracksByPlaylist.size() + " playlist(s).");
		} catch (FileNotFoundException e) {
			Log.error("", "language config does not exist: " + path);
		} catch (Exception e) {
			Log.error("", "ERROR parsing language config: " + path);
			Log.logException("", e);
		} finally {
			try {
				if (r != null) r.close();
			} catch (IOException e) { }
		}
	}
	
	/**
	 * The fallback applies only when the playlist has no entry at all. Never returns null; the
	 * array may be empty.
	 */
	public static StreamInfo2[] getAudioTracks(int playlistId) {
		ArrayList tracks = new ArrayList();
		Integer pId = new Integer(playlistId);
		Object o = tracksByPlaylist.get(pId);
		if (o == null) { // use default
			if (!"jpn".equals(MenuSession.loadedMenuLang))
				o = tracksByPlaylist.get(new Integer(DEFAULT_PLAYLIST_KEY));
			else
				o = tracksByPlaylist.get(new Integer(JAPANESE_PLAYLIST_KEY));
		}
		if (o != null) {
			ArrayList list = (ArrayList)o;
			for (int i = 0; i < list.size(); ++i) {
				StreamInfo2 item = (StreamInfo2)list.get(i);
				if (item.getType() == TYPE_AUDIO_PRODUCTION
						|| item.getType() == TYPE_AUDIO_COMMENTARY
						|| item.getType() == TYPE_AUDIO_IME)
					tracks.add(item);
			}
		}
		return (StreamInfo2[])tracks.toArray(new StreamInfo2[tracks.size()]); 
	}
	
	/**
	 * Exact type match, with the same fallback as getAudioTracks.
	 */
	public static StreamInfo2[] getTracksByType(int playlistId, int type) {
		ArrayList tracks = new ArrayList();
		Integer pId = new Integer(playlistId);
		Object o = tracksByPlaylist.get(pId);
		if (o == null) { // use default
			if (!"jpn".equals(MenuSession.loadedMenuLang))
				o = tracksByPlaylist.get(new Integer(DEFAULT_PLAYLIST_KEY));
			else
				o = tracksByPlaylist.get(new Integer(JAPANESE_PLAYLIST_KEY));
		}
		if (o != null) {
			ArrayList list = (ArrayList)o;
			for (int i = 0; i < list.size(); ++i) {
				StreamInfo2 item = (StreamInfo2)list.get(i);
				if (item.getType() == type)
					tracks.add(item);
			}
		}
		return (StreamInfo2[])tracks.toArray(new StreamInfo2[tracks.size()]); 
	}
	
	/**
	 * Returns subtitle types 11 to 16, with the same fallback as getAudioTracks.
	 */
	public static StreamInfo2[] getSubtitleTracks(int playlistId) {
		ArrayList tracks = new ArrayList();
		Integer pId = new Integer(playlistId);
		Object o = tracksByPlaylist.get(pId);
		if (o == null) { // use default
			if (!"jpn".equals(MenuSession.loadedMenuLang))
				o = tracksByPlaylist.get(new Integer(DEFAULT_PLAYLIST_KEY));
			else
				o = tracksByPlaylist.get(new Integer(JAPANESE_PLAYLIST_KEY));
		}
		if (o != null) {
			ArrayList list = (ArrayList)o;
			for (int i = 0; i < list.size(); ++i) {
				StreamInfo2 item = (StreamInfo2)list.get(i);
				if (item.getType() == TYPE_SUBTITLE_PRODUCTION
						|| item.getType() == TYPE_SUBTITLE_COMMENTARY
						|| item.getType() == TYPE_SUBTITLE_NARRATIVE
						|| item.getType() == TYPE_SUBTITLE_BONUS
						|| item.getType() == TYPE_SUBTITLE_IME
						|| item.getType() == TYPE_SUBTITLE_IME_NARRATIVE)
					tracks.add(item);
			}
		}
		return (StreamInfo2[])tracks.toArray(new StreamInfo2[tracks.size()]); 
	}
	
	/**
	 * index is a stream number in the current main movie playlist; IME subtitles count as
	 * production. mainMovieState must be a BDJState.
	 */
	public static boolean hasProductionSubtitle(int index) {
		StreamInfo2[] subs = getSubtitleTracks(
				((BDJState)StateController.getInstance()
						.mainMovieState).getCurrentPlaylistId());
		if (subs != null && subs.length > 0) {
			for (int i = 0; i < subs.length; ++i) {
				StreamInfo2 cur = subs[i];
				if (cur.getStreamNumber() == index && (cur.getType() == 
						TYPE_SUBTITLE_PRODUCTION || cur.getType() == TYPE_SUBTITLE_IME))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * IME narrative subtitles count as narrative.
	 */
	public static boolean hasNarrativeSubtitle(int index) {
		StreamInfo2[] subs = getSubtitleTracks(
				((BDJState)StateController.getInstance()
						.mainMovieState).getCurrentPlaylistId());
		if (subs != null && subs.length > 0) {
			for (int i = 0; i < subs.length; ++i) {
				StreamInfo2 cur = subs[i];
				if (cur.getStreamNumber() == index && (cur.getType() == 
						TYPE_SUBTITLE_NARRATIVE || cur.getType() == TYPE_SUBTITLE_IME_NARRATIVE))
					return true;
			}
		}
		return false;
	}
	
	public static boolean hasCommentarySubtitle(int i) {
		StreamInfo2[] subs = getTracksByType(((BDJState)StateController.getInstance()
				.mainMovieState).getCurrentPlaylistId(), TYPE_SUBTITLE_COMMENTARY);
		if (subs != null && subs.length > 0) {
			for (int idx = 0; idx < subs.length; ++idx) {
				if (subs[idx].getStreamNumber() == i) return true;
			}
		}
		return false;
	}
	
	public static boolean hasBonusSubtitle(int i) {
		StreamInfo2[] subs = getTracksByType(((BDJState)StateController.getInstance()
				.mainMovieState).getCurrentPlaylistId(), TYPE_SUBTITLE_BONUS);
		if (subs != null && subs.length > 0) {
			for (int idx = 0; idx < subs.length; ++idx) {
				if (subs[idx].getStreamNumber() == i) return true;
			}
		}
		return false;
	}
	
	/**
	 * Searches subtitle tracks only, so trackType must be a subtitle type. Prefers a name match,
	 * otherwise the first language match in file order. Returns number -1 when nothing matches.
	 */
	public static StreamInfo findTrackByLanguages(int playlistId, String lang,
			String secondaryLang, int trackType) {
		StreamInfo config = new StreamInfo(-1, "");
		StreamInfo2[] tracks = getSubtitleTracks(playlistId);
		ArrayList found = new ArrayList();
		// Filter by type and language..
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				StreamInfo2 track = tracks[i];
				if (track.getType() == trackType
						&& track.getLanguage().equals(lang))
					found.add(track);
			}
		}
		// Match by name..
		if (secondaryLang != null && secondaryLang.length() > 0) {
			for (int i = 0; i < found.size(); ++i) {
				StreamInfo2 track = (StreamInfo2)found.get(i);
				// There is no break, so when several tracks match the name the last one wins.
				if (secondaryLang.equals(track.getName()))
					config.setAll(track.getStreamNumber(), track.getLanguage(),
							track.getName());
			}
		}
		// Lastly, default to first value..
		if (config.getNumber() == -1) {
			if (found.size() > 0) {
				StreamInfo2 first = (StreamInfo2)found.get(0);
				config.setNumberAndName(first.getStreamNumber(),
						first.getLanguage());
			}
		}
		return config;
	}
	
	/**
	 * Returns the first track of the type whose language matches exactly, or number -1.
	 */
	public static StreamInfo findTrackByLanguage(int playlistId,
			String lang, int trackType) {
		StreamInfo config = new StreamInfo(-1, "");
		StreamInfo2[] tracks = getTracksByType(playlistId, trackType);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				StreamInfo2 track = tracks[i];
				if (track.getLanguage().equals(lang)) {
					config.setNumberAndName(track.getStreamNumber(), lang);
					break;
				}
			}
		}
		return config;
	}
	
	/**
	 * Picks the subtitle matching the language and name of the given audio stream. Returns number
	 * -1 when that audio stream is unknown.
	 */
	public static StreamInfo findDefaultTrack(int playlistId, int audioStreamNumber, int trackType) {
		StreamInfo config = new StreamInfo(-1, "");
		StreamInfo2 track = findAudioTrack(playlistId, audioStreamNumber);
		if (track != null)
			config = findTrackByLanguages(playlistId,
					track.getLanguage(), track.getName(), trackType);
		return config;
	}
	
	public static boolean hasCommentaryTrack(int playlistId, int streamNumber) {
		StreamInfo2[] tracks = getTracksByType(playlistId, TYPE_AUDIO_COMMENTARY);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				if (tracks[i].getStreamNumber() == streamNumber) return true;
			}
		}
		return false;
	}
	
	public static boolean hasCommentaryTracks(int playlistId) {
		StreamInfo2[] tracks = getTracksByType(playlistId, TYPE_AUDIO_COMMENTARY);
		if (tracks != null && tracks.length > 0) return true;
		return false;
	}
	
	/**
	 * Returns the first audio track with the stream number, or null.
	 */
	public static StreamInfo2 findAudioTrack(int playlistId, int streamNumber) {
		StreamInfo2[] tracks = getAudioTracks(playlistId);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				StreamInfo2 cur = tracks[i];
				if (cur.getStreamNumber() == streamNumber)
					return cur;
			}
		}
		return null;
	}
	
	/**
	 * Returns "" for an unknown stream.
	 */
	public static String getAudioLanguage(int playlistId, int streamNumber) {
		StreamInfo2 track = findAudioTrack(playlistId, streamNumber);
		return (track == null) ? "" : track.getLanguage();
	}

	public static StreamInfo2 findSubtitleTrack(int playlistId, int streamNumber) {
		StreamInfo2[] tracks = getSubtitleTracks(playlistId);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				StreamInfo2 cur = tracks[i];
				if (cur.getStreamNumber() == streamNumber)
					return cur;
			}
		}
		return null;
	}
	
	public static String getSubtitleLanguage(int playlistId, int streamNumber) {
		StreamInfo2 track = findSubtitleTrack(playlistId, streamNumber);
		return (track == null) ? "" : track.getLanguage();
	}
}
