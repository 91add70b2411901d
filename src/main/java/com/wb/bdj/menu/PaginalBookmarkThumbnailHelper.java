/*
 * Hides the menu and jumps to a bookmark time parsed as a long from the first parameter; a
 * non-numeric parameter makes construction throw.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

public class PaginalBookmarkThumbnailHelper implements ButtonHelper {
    
    long bookmarkTime;
    
    public PaginalBookmarkThumbnailHelper(String[] params) {
        bookmarkTime = Long.parseLong(params[0]);
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
    	actions.hide();
        actions.gotoBookmark(bookmarkTime);
    }
    
    
}
