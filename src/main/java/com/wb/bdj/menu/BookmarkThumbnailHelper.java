/*
 * Button helper that jumps playback to a fixed bookmark time given at construction; it draws no
 * images of its own, so getItemImages returns null.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

public class BookmarkThumbnailHelper implements ButtonHelper {
    
    long bookmarkTime;
    
    public BookmarkThumbnailHelper(long bookmarkTime) {
        this.bookmarkTime = bookmarkTime;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
        actions.gotoBookmark(bookmarkTime);
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }

}
