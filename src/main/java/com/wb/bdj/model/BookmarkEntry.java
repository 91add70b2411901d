/*
 * Holds one bookmark: a long time and an int offset, both set by the constructor.
 */
package com.wb.bdj.model;

public class BookmarkEntry {
	long time;
	int offset;
	
	public BookmarkEntry(long time, int offset) {
		this.time = time;
		this.offset = offset;
	}
	
	public long getTime() {
		return time;
	}
	
	public int getOffset() {
		return offset;
	}
}
