/*
 * Splits a string on a literal delimiter, one token per call to next.
 */
package com.wb.bdj.util;

public class DelimitedReader {
	private final String text;
	private int position = 0;
	private final String delimiter;

	public DelimitedReader(String text, String delimiter) {
		this.text = text;
		this.delimiter = delimiter;
	}

	public boolean hasMore() {
		// Position can reach length + 1, so a trailing delimiter still yields a final empty token:
		// "a,b," gives "a", "b" and then an empty token.
		return position < text.length() + 1;
	}

	public String next() {
		int idx = text.indexOf(delimiter, position);
		if (idx < 0) {
			String ret = text.substring(position);
			position = text.length() + 1;
			return ret;
		} else {
			String ret = text.substring(position, idx);
			position = idx + delimiter.length();
			return ret;
		}
	}
}
