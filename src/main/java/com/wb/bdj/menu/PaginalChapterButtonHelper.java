/*
 * Chapter button in a paged items menu: it selects itself in its parent, hides the menu and passes
 * the chapter number from the first parameter to selectGroup.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

public class PaginalChapterButtonHelper implements ButtonHelper {
    
    private final int chapterNumber;
    
    public PaginalChapterButtonHelper(String[] params) {
        chapterNumber = Integer.parseInt(params[0]);
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
        PaginalItemsMenu im = (PaginalItemsMenu)object.getParent();
        // The list index counts from zero and selectItem gets it plus one, so the first chapter
        // button selects item 1.
        im.selectItem(im.chapterButtons.indexOf(object) + 1);
        actions.hide();
        actions.selectGroup(chapterNumber);
        
    }
}
