/*
 * Hides and reshows the menu, then changes to the state controller's blank state by its ID; unlike
 * DiscMenuButtonHelper it leaves the session's previous menu as it is.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.BDJState;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class GenericExitToBlankStateButtonHelper implements ButtonHelper {
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
    	actions.hide();
    	actions.show();
        BDJState bs = StateController.getInstance().blankState;
        actions.changeStateById(bs.getStateId(), null);
    }
}
