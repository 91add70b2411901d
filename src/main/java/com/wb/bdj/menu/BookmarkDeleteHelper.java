/*
 * Bookmark button that passes its own position to the BookmarkMenu two parent levels up.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

public class BookmarkDeleteHelper implements ButtonHelper {
    
    public void onActivate(MenuObject object, MenuActions actions) {
        BookmarkMenu bm = (BookmarkMenu)object.getParent().getParent();
        int i = bm.indexOfButton((MenuButton)object);
        // Only a non-negative index is passed on to selectBookmark.
        if (i >= 0) {
            bm.selectBookmark(i, actions);
        }
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
}
