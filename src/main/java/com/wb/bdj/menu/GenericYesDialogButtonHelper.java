package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class GenericYesDialogButtonHelper implements ButtonHelper {
    
    public void onActivate(MenuObject object, MenuActions actions) {
        actions.dismiss();
        // The parent must have a selected item, because its subMenu receives focus. The menu is
        // then forced hidden.
        actions.enterGroup(object.getParent().getSelectedItem().subMenu);
        StateController.getInstance().currentState.getMenu().getModel().rootMenu.setForceHidden(true);
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
}
