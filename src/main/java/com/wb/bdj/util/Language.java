/*
 * Reads the player's audio, subtitle and menu language registers, PSR 16, 17 and 18, and turns
 * each into a language code string. Each value is decoded with TextUtil.fourCcToString, normalized
 * and cached in a static field. A null result is not cached, so the register is read again on the
 * next call, while a stored code hides any later change in the register.
 */
package com.wb.bdj.util;

public class Language {
	public static final int FLAG_PRIMARY = 0x01;
	public static final int FLAG_SECONDARY = 0x02;
	public static final int FLAG_TERTIARY = 0x04;
	
	private static String menuLanguage = null;
	private static String audioLanguage = null;
	private static String subtitleLanguage = null;

	public static String getAudioLanguage() {
		if (audioLanguage == null) {
			int psr = PlayerRegisters.getPsr(16);
			// 0, negative values and 0x00FFFFFF all give null. Example: 0x00656E67 decodes to eng.
			audioLanguage = ((psr > 0) && (psr != 0x00FF_FFFF)) ? TextUtil.fourCcToString(psr) : null;
			if ((audioLanguage != null) && (audioLanguage.trim().length() == 0)) audioLanguage = null;
			
			// Folds ISO 639-2 bibliographic and older-period codes onto one code per language,
			// such as ger, gmh and goh to deu; any other code passes through unchanged.
			if ("ang".equals(audioLanguage) || "enm".equals(audioLanguage)) {
				audioLanguage = "eng";
			} else if ("fre".equals(audioLanguage) || "frm".equals(audioLanguage) || "fro".equals(audioLanguage)) {
				audioLanguage = "fra";
			} else if ("ger".equals(audioLanguage) || "gmh".equals(audioLanguage) || "goh".equals(audioLanguage)) {
				audioLanguage = "deu";
			} else if ("cze".equals(audioLanguage)) {
				audioLanguage = "ces";
			}
		}
		return audioLanguage;
	}
	
	public static String getSubtitleLanguage() {
		if (subtitleLanguage == null) {
			int psr = PlayerRegisters.getPsr(17);
			subtitleLanguage = ((psr > 0) && (psr != 0x00FF_FFFF)) ? TextUtil.fourCcToString(psr) : null;
			if ((subtitleLanguage != null) && (subtitleLanguage.trim().length() == 0)) subtitleLanguage = null;

			if ("ang".equals(subtitleLanguage) || "enm".equals(subtitleLanguage)) {
				subtitleLanguage = "eng";
			} else if ("fre".equals(subtitleLanguage) || "frm".equals(subtitleLanguage) || "fro".equals(subtitleLanguage)) {
				subtitleLanguage = "fra";
			} else if ("ger".equals(subtitleLanguage) || "gmh".equals(subtitleLanguage) || "goh".equals(subtitleLanguage)) {
				subtitleLanguage = "deu";
			} else if ("cze".equals(subtitleLanguage)) {
				subtitleLanguage = "ces";
			}
		}
		return subtitleLanguage;
	}
	
	public static String getMenuLanguage() {
		if (menuLanguage == null) {
			int psr = PlayerRegisters.getPsr(18);
			// Only the menu value is trimmed before alias matching; the audio and subtitle values
			// keep any surrounding spaces.
			menuLanguage = ((psr > 0) && (psr != 0x00FF_FFFF)) ? TextUtil.fourCcToString(psr).trim() : null;
			if ((menuLanguage != null) && (menuLanguage.trim().length() == 0)) menuLanguage = null;

			if ("ang".equals(menuLanguage) || "enm".equals(menuLanguage)) {
				menuLanguage = "eng";
			} else if ("fre".equals(menuLanguage) || "frm".equals(menuLanguage) || "fro".equals(menuLanguage)) {
				menuLanguage = "fra";
			} else if ("ger".equals(menuLanguage) || "gmh".equals(menuLanguage) || "goh".equals(menuLanguage)) {
				menuLanguage = "deu";
			} else if ("cze".equals(menuLanguage)) {
				menuLanguage = "ces";
			}
		}
		return menuLanguage;
	}
}
