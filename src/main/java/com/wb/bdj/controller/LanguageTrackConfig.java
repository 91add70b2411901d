/*
 * Parses a UTF-8 comma-separated track list into per-playlist lists of TrackEntry and answers
 * lookups against them. loadConfig must run before any query. Each query first resolves the
 * playlist's list; if there is none, it uses a shared list under DEFAULT_PLAYLIST_KEY, or under
 * JAPANESE_PLAYLIST_KEY when the loaded menu language is "jpn". It then filters by track type,
 * stream number or language. The has*Subtitle checks read the main movie's current playlist from
 * StateController, and the find* methods return a StreamInfo with number -1 and an empty name when
 * nothing matches.
 */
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

public class LanguageTrackConfig {
	/**
	 * Maps Integer playlist id to an ArrayList of TrackEntry in file order. loadConfig only
	 * appends, so loading twice duplicates entries.
	 */
	static final HashMap tracksByPlaylist = new HashMap();
	/**
	 * Track type codes as matched from the second column: audio types are 1 to 3 and subtitle
	 * types 11 to 16, while an unknown name leaves type 0 and the row is dropped.
	 */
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
	 * Each line is split on commas and trimmed into columns: playlist id, type name, stream
	 * number, language code and an optional display name. For example "5, subtitle_commentary, 3,
	 * eng, Director" becomes TrackEntry(5, 12, 3, "eng", "Director"), appended to the list under
	 * key 5. Any exception other than a missing file ends the read at that line and keeps the
	 * entries already added. The reader is closed in every case.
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
				// Rows with fewer than four columns are skipped; a fifth column, if present,
				// becomes the name.
				if (p.size() < 4) continue;
				// An unparseable id stays -1, which the validity check below rejects.
				int pId = -1;
				try {
					pId = Integer.parseInt((String)p.get(0));
				} catch (NumberFormatException e) { }
				// An unrecognised type name leaves 0, which the validity check rejects.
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
				// An unparseable stream number stays 0 and is rejected, so stream numbers must be
				// at least 1.
				int sn = 0;
				try {
					cur = ((String)p.get(2)).trim();
					sn = Integer.parseInt(cur);
				} catch (NumberFormatException e) { }
				String lang = ((String)p.get(3)).trim();
				String name = null;
				if (p.size() >= 5) {
					name = ((String)p.get(4)).trim();
				}
				// Accepts non-negative playlist ids plus the two fallback keys. Any other negative
				// id, an unknown type, a stream number below 1 or an empty language drops the row
				// without logging.
				if ((pId <= -1 && pId != DEFAULT_PLAYLIST_KEY
						&& pId != JAPANESE_PLAYLIST_KEY)
						|| type <= 0 || sn <= 0
						|| lang == null || lang.length() <= 0)
					continue;
				TrackEntry entry = new TrackEntry(pId, type, sn, lang, name);
				// Entries for the same playlist are kept in file order; in the existing-list
				// branch the put stores the same list object again.
				ArrayList info = (ArrayList)tracksByPlaylist.get(new Integer(pId));
				if (info != null) {
					info.add(entry);
					tracksByPlaylist.put(new Integer(pId), info);
				} else {
					info = new ArrayList();
					info.add(entry);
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
	 * Returns a new array of audio-typed entries in file order, possibly empty and never null.
	 * Only a playlist with no list at all uses the fallback list. A playlist whose list has no
	 * audio entries does not fall back, so its result is empty.
	 */
	public static TrackEntry[] getAudioTracks(int playlistId) {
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
				TrackEntry item = (TrackEntry)list.get(i);
				if (item.getType() == TYPE_AUDIO_PRODUCTION
						|| item.getType() == TYPE_AUDIO_COMMENTARY
						|| item.getType() == TYPE_AUDIO_IME)
					tracks.add(item);
			}
		}
		return (TrackEntry[])tracks.toArray(new TrackEntry[tracks.size()]); 
	}
	
	/**
	 * Same fallback lookup as getAudioTracks, keeping only entries whose type equals the given
	 * code exactly.
	 */
	public static TrackEntry[] getTracksByType(int playlistId, int type) {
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
				TrackEntry item = (TrackEntry)list.get(i);
				if (item.getType() == type)
					tracks.add(item);
			}
		}
		return (TrackEntry[])tracks.toArray(new TrackEntry[tracks.size()]); 
	}
	
	/**
	 * Same fallback lookup, keeping every subtitle type from 11 to 16 in file order.
	 */
	public static TrackEntry[] getSubtitleTracks(int playlistId) {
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
				TrackEntry item = (TrackEntry)list.get(i);
				if (item.getType() == TYPE_SUBTITLE_PRODUCTION
						|| item.getType() == TYPE_SUBTITLE_COMMENTARY
						|| item.getType() == TYPE_SUBTITLE_NARRATIVE
						|| item.getType() == TYPE_SUBTITLE_BONUS
						|| item.getType() == TYPE_SUBTITLE_IME
						|| item.getType() == TYPE_SUBTITLE_IME_NARRATIVE)
					tracks.add(item);
			}
		}
		return (TrackEntry[])tracks.toArray(new TrackEntry[tracks.size()]); 
	}
	
	/**
	 * index is a stream number in the current main movie playlist; IME subtitles count as
	 * production.
	 */
	public static boolean hasProductionSubtitle(int index) {
		TrackEntry[] subs = getSubtitleTracks(
				StateController.getInstance().mainMovieState.getCurrentPlaylistId());
		if (subs != null && subs.length > 0) {
			for (int i = 0; i < subs.length; ++i) {
				TrackEntry cur = subs[i];
				if (cur.getStreamNumber() == index && (cur.getType() == 
						TYPE_SUBTITLE_PRODUCTION || cur.getType() == TYPE_SUBTITLE_IME))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Like hasProductionSubtitle, but matches the narrative and IME narrative subtitle types for
	 * the current main movie playlist.
	 */
	public static boolean hasNarrativeSubtitle(int index) {
		TrackEntry[] subs = getSubtitleTracks(
				StateController.getInstance().mainMovieState.getCurrentPlaylistId());
		if (subs != null && subs.length > 0) {
			for (int i = 0; i < subs.length; ++i) {
				TrackEntry cur = subs[i];
				if (cur.getStreamNumber() == index && (cur.getType() == 
						TYPE_SUBTITLE_NARRATIVE || cur.getType() == TYPE_SUBTITLE_IME_NARRATIVE))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the commentary subtitle type of the current main movie playlist is checked for stream
	 * number i.
	 */
	public static boolean hasCommentarySubtitle(int i) {
		TrackEntry[] subs = getTracksByType(StateController.getInstance().mainMovieState
				.getCurrentPlaylistId(), TYPE_SUBTITLE_COMMENTARY);
		if (subs != null && subs.length > 0) {
			for (int idx = 0; idx < subs.length; ++idx) {
				if (subs[idx].getStreamNumber() == i) return true;
			}
		}
		return false;
	}
	
	/**
	 * Same check as hasCommentarySubtitle, for the bonus subtitle type.
	 */
	public static boolean hasBonusSubtitle(int i) {
		TrackEntry[] subs = getTracksByType(StateController.getInstance().mainMovieState
				.getCurrentPlaylistId(), TYPE_SUBTITLE_BONUS);
		if (subs != null && subs.length > 0) {
			for (int idx = 0; idx < subs.length; ++idx) {
				if (subs[idx].getStreamNumber() == i) return true;
			}
		}
		return false;
	}
	
	/**
	 * Picks a subtitle stream of trackType in lang, preferring one whose name equals
	 * secondaryLang. If several match by name, the last one wins because the loop does not break.
	 * Without a name match it takes the first language match, storing its language as the
	 * StreamInfo name. Since only subtitle entries are searched, an audio trackType never matches
	 * and the result keeps number -1.
	 */
	public static StreamInfo findTrackByLanguages(int playlistId, String lang,
			String secondaryLang, int trackType) {
		StreamInfo result = new StreamInfo(-1, "");
		TrackEntry[] tracks = getSubtitleTracks(playlistId);
		ArrayList found = new ArrayList();
		// Filter by type and language..
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				TrackEntry track = tracks[i];
				if (track.getType() == trackType
						&& track.getLanguage().equals(lang))
					found.add(track);
			}
		}
		// Match by name..
		if (secondaryLang != null && secondaryLang.length() > 0) {
			for (int i = 0; i < found.size(); ++i) {
				TrackEntry track = (TrackEntry)found.get(i);
				if (secondaryLang.equals(track.getName()))
					result.setAll(track.getStreamNumber(), track.getLanguage(),
							track.getName());
			}
		}
		// Lastly, default to first value..
		if (result.getNumber() == -1) {
			if (found.size() > 0) {
				TrackEntry first = (TrackEntry)found.get(0);
				result.setNumberAndName(first.getStreamNumber(),
						first.getLanguage());
			}
		}
		return result;
	}
	
	/**
	 * Returns the first entry of trackType whose language equals lang, with lang stored as the
	 * StreamInfo name, or number -1 when none matches.
	 */
	public static StreamInfo findTrackByLanguage(int playlistId,
			String lang, int trackType) {
		StreamInfo result = new StreamInfo(-1, "");
		TrackEntry[] tracks = getTracksByType(playlistId, trackType);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				TrackEntry track = tracks[i];
				if (track.getLanguage().equals(lang)) {
					result.setNumberAndName(track.getStreamNumber(), lang);
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Uses the selected audio stream's language and name as the search keys. For example, audio
	 * "eng" named "Commentary" prefers an "eng" subtitle of trackType also named "Commentary",
	 * else the first "eng" one. An audio stream number with no entry gives number -1.
	 */
	public static StreamInfo findDefaultTrack(int playlistId, int audioStreamNumber, int trackType) {
		StreamInfo result = new StreamInfo(-1, "");
		TrackEntry track = findAudioTrack(playlistId, audioStreamNumber);
		if (track != null)
			result = findTrackByLanguages(playlistId,
					track.getLanguage(), track.getName(), trackType);
		return result;
	}
	
	public static boolean hasCommentaryTrack(int playlistId, int streamNumber) {
		TrackEntry[] tracks = getTracksByType(playlistId, TYPE_AUDIO_COMMENTARY);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				if (tracks[i].getStreamNumber() == streamNumber) return true;
			}
		}
		return false;
	}
	
	/**
	 * True when the playlist, or the fallback list it resolves to, has at least one commentary
	 * audio entry.
	 */
	public static boolean hasCommentaryTracks(int playlistId) {
		TrackEntry[] tracks = getTracksByType(playlistId, TYPE_AUDIO_COMMENTARY);
		if (tracks != null && tracks.length > 0) return true;
		return false;
	}
	
	/**
	 * Returns the first audio entry with this stream number, or null; subtitle entries with the
	 * same number are never considered.
	 */
	public static TrackEntry findAudioTrack(int playlistId, int streamNumber) {
		TrackEntry[] tracks = getAudioTracks(playlistId);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				TrackEntry cur = tracks[i];
				if (cur.getStreamNumber() == streamNumber)
					return cur;
			}
		}
		return null;
	}
	
	/**
	 * Empty string when no audio entry has this stream number.
	 */
	public static String getAudioLanguage(int playlistId, int streamNumber) {
		TrackEntry track = findAudioTrack(playlistId, streamNumber);
		return (track == null) ? "" : track.getLanguage();
	}

	/**
	 * Returns the first subtitle entry of any subtitle type with this stream number, or null.
	 */
	public static TrackEntry findSubtitleTrack(int playlistId, int streamNumber) {
		TrackEntry[] tracks = getSubtitleTracks(playlistId);
		if (tracks != null && tracks.length > 0) {
			for (int i = 0; i < tracks.length; ++i) {
				TrackEntry cur = tracks[i];
				if (cur.getStreamNumber() == streamNumber)
					return cur;
			}
		}
		return null;
	}
	
	public static String getSubtitleLanguage(int playlistId, int streamNumber) {
		TrackEntry track = findSubtitleTrack(playlistId, streamNumber);
		return (track == null) ? "" : track.getLanguage();
	}
}
