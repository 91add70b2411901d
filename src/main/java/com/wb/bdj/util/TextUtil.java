/*
 * Static string and number helpers: hex formatting, splitting nanoseconds into hours, minutes and
 * seconds, packing up to four 8-bit characters into an int and back, a five-digit key from
 * letters, newline unescaping and timecode parsing.
 */
package com.wb.bdj.util;

import java.util.StringTokenizer;

import javax.media.Duration;

public class TextUtil {

    public static String decimalToHex(String decimalStr) {
        String hexStr = "";
        if ((decimalStr == null) || (decimalStr.length() <= 0)) {
            return hexStr;
        }
        int inputDec = Integer.parseInt(decimalStr);
        // The do-while makes "0" give "0"; "255" gives remainders 15 and 15, so "FF". Non-numeric
        // input throws NumberFormatException from parseInt.
        do {
            final int n1 = inputDec % 16;
            inputDec /= 16;
            switch (n1) {
            case 10:
                hexStr = "A" + hexStr;
                break;
            case 11:
                hexStr = "B" + hexStr;
                break;
            case 12:
                hexStr = "C" + hexStr;
                break;
            case 13:
                hexStr = "D" + hexStr;
                break;
            case 14:
                hexStr = "E" + hexStr;
                break;
            case 15:
                hexStr = "F" + hexStr;
                break;
            default:
                hexStr = n1 + hexStr;
            }
        } while (inputDec > 0);
        return hexStr;
    }

    public static int[] toHoursMinutesSeconds(long time) {
        // time is in nanoseconds: 3725 seconds give {1, 2, 5}. Hours do not wrap at 24.
        if ((time == 0) || (time == Duration.DURATION_UNKNOWN.getNanoseconds())) {
            return new int[] {0, 0, 0};
        }
    	long secs = time / 1000000000L;
    	int hour = (int)(secs / 3600);
    	int min = (int)(secs % 3600) / 60;
    	int sec = (int)(secs % 3600) % 60;
    	
    	return new int[] {hour, min, sec};
    }
    
    public static int fourCcToInt(String s) {
    	// More than four characters give 0. The first character lands in the highest used byte, so
    	// "eng" gives 0x656E67.
    	if (s.length() > 4) return 0;
    	
    	int i = 0;
    	for (int c = 0; c < s.length(); c++) {
    		i <<= 8;
    		i |= s.charAt(c) & 0xff;
    	}
    	
    	return i;
    }
    
	public static String fourCcToString(int id) {
		String str = "";
		// Reads bytes from the low end and prepends them, stopping once no higher bits remain; a
		// negative id skips the loop.
		while (id > 0) {
			char ch = (char)(id & 0xFF);
			str = ch + str;
			id >>= 8;
		}
		return str;
	}
	
	public static String encodeKey(String s) {
		s = s.toLowerCase();
		int i = 0;
		for (int c = 0; c < s.length(); c++) {
			i <<= 5;
			// Each letter takes 5 bits, from a as 0 to z as 25: "ba" gives 32, padded to "00032".
			i |= s.charAt(c) - 'a';
		}
		
		String pos = Integer.toString(i);
		int padding = 5 - pos.length();
		for (int c = 0; c < padding; c++) {
			pos = '0' + pos;
		}
		return pos;
	}
	
	public static String unescapeNewlines(String s) {
		int i0 = 0, i1;
		StringBuffer buffer = new StringBuffer();
		// Each two-character backslash-n sequence becomes one newline character.
		while ((i1 = s.indexOf("\\n", i0)) >= 0) {
			buffer.append(s.substring(i0, i1)).append('\n');
			i0 = i1 + 2;
		}
		
		if (i0 < s.length()) {
			buffer.append(s.substring(i0));
		}
		return buffer.toString();
	}
	
	public static long parseTimecode(String timecode) {
		if (timecode == null) return 0;
		
		int h = 0;
		int s = 0;
		StringTokenizer st = new StringTokenizer(timecode, ":");
		// Every field but the last folds into seconds in base 60, and the last field stays
		// separate: "01:02:03:04" gives 3723 and 4. A field that does not parse counts as 0.
		while (st.hasMoreTokens()) {
			h = h * 60 + s;
			try {
				s = Integer.parseInt(st.nextToken());
			} catch (NumberFormatException e) {
				s = 0;
			}
		}
		
		// Seconds scale by 1001001001 ns and the last field by 41708375 ns, and the sum is
		// truncated to a whole millisecond: "00:00:01:00" gives 1001000000.
		return ((h * 1001001001L + s * 41708375) / 1000000L) * 1000000L;
	}

	public static String padToFiveDigits(int n) {
		// Left-pads with zeros to five characters; longer numbers are returned unchanged.
		String num = Integer.toString(n);
		int padding = 5 - num.length();
		for (int i = 0; i < padding; i++) {
			num = '0' + num;
		}
		return num;
	}
}
