/*
 * Keeps bookmarks in insertion order together with a list of listeners, and writes the bookmarks
 * to a text file in the binding unit data area. Each add or remove is passed on to every
 * registered listener except the one given as source. save writes the output of toString, one
 * time_offset line per bookmark, after deleting any earlier file.
 */
package com.wb.bdj.model;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.bluray.storage.DataAreaInfo;
import org.bluray.storage.StorageManager;

public class BookmarkStore {
	ArrayList listeners = new ArrayList();
	ArrayList bookmarks = new ArrayList();
	public static String BOOKMARK_FILE = "bookmark.txt";
	
	public void addBookmark(BookmarkEntry bm, BookmarkListener source) {
		bookmarks.add(bm);
		
		// indexOf finds the first equal listener; a null or unregistered source gives -1, so every
		// listener is told.
		int index = listeners.indexOf(source);
		for (int i = 0; i < listeners.size(); i++) {
			if (i == index) continue;
			((BookmarkListener)listeners.get(i)).onBookmarkAdded(bm);
		}
	}
	
	public void removeBookmark(int offset, BookmarkListener source) {
		// offset is used as a list position here, not matched against the offsets stored in the
		// entries.
		bookmarks.remove(offset);
		
		int index = listeners.indexOf(source);
		for (int i = 0; i < listeners.size(); i++) {
			if (i == index) continue;
			((BookmarkListener)listeners.get(i)).onBookmarkRemoved(offset);
		}
	}
	
	public void addListener(BookmarkListener listener) {
		listeners.add(listener);
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < bookmarks.size(); i++) {
			BookmarkEntry bm = (BookmarkEntry)bookmarks.get(i);
			buffer.append(bm.time+"_"+bm.offset+"\n");
		}
		return buffer.toString();
	}

	public void save() {
		Log.error("", "Saving bmData");
		DataAreaInfo info = StorageManager.getInstance().getBindingunitDataAreaInfo();
		// Writes only when a binding unit path is set and the data area reports free space;
		// otherwise only the first log line is produced.
		if (!MenuSession.bindingUnitPath.equals("") && info.getFreeSpace() > 0) {
			File file = new File(MenuSession.bindingUnitPath, BOOKMARK_FILE);
			try {
				file.delete();
			} catch (Exception e) {
				Log.error(this, "ERROR in deleting bookmark list: " + MenuSession.bindingUnitPath + File.separator + BOOKMARK_FILE);
				Log.logException(this, e);
			}
			Log.error(this, "Bookmark data is deleted successfully");
	
			OutputStreamWriter writer = null;
			try {
				writer = new FileWriter(file);
				BufferedWriter bufferedWriter = new BufferedWriter(writer);
				bufferedWriter.write(toString());
				bufferedWriter.flush();
				bufferedWriter.close();
				writer.close();
				Log.error(this, "Bookmark data is saved successfully");
			} catch (Exception e) {
				Log.error(this, "ERROR in saving bookmark list: " + MenuSession.bindingUnitPath+File.separator+BOOKMARK_FILE);
				Log.logException(this, e);
				// On failure the underlying writer is closed as well, and any error from that
				// close is ignored.
				try {
					if (writer != null) writer.close();
				} catch (Exception e2) { }
			}
		}
	}

	public int getNextIndex() {
		// One past the last entry's offset, not the largest: offsets 1, 4, 2 give 3, and an empty
		// list gives 1.
		return (bookmarks.size() > 0) ? ((BookmarkEntry)bookmarks.get(bookmarks.size() - 1)).offset + 1 : 1;
	}
}
