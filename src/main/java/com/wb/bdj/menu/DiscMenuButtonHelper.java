/*
 * Returns to the blank state: it hides and reshows the menu, clears the session's previous menu,
 * then changes to the blank state by its ID.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.BDJState;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class DiscMenuButtonHelper implements ButtonHelper {
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
    	actions.hide();
        actions.show();
    	
        MenuSession.previousMenu = null;
        BDJState bs = StateController.getInstance().blankState;
        actions.changeStateById(bs.getStateId(), null);
    }
}
