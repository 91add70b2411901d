package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class PaginalSSBMSwitchingHelper implements ButtonHelper {
    
    String targetName;
    
    public PaginalSSBMSwitchingHelper(String[] params) {
        targetName = params[0];
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
    	StateController sc = StateController.getInstance();
    	// A missing name is ignored. Any object found must be a PaginalIndicesMenu or the cast
    	// throws.
    	MenuObject mo = sc.currentState.getMenu().getModel().getMenuObject(targetName);
    	if (mo != null) {
    		PaginalIndicesMenu ipm = (PaginalIndicesMenu)mo;
    		ipm.showPageState(actions, (MenuButton)object);
    	}
    }
}
