/*
 * Receives the bookmark additions and removals that BookmarkStore reports to its other listeners.
 */
package com.wb.bdj.model;

public interface BookmarkListener {	
	void onBookmarkAdded(BookmarkEntry entry);
	void onBookmarkRemoved(int offset);
}
