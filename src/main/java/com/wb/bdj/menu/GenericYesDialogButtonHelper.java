package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

public class GenericYesDialogButtonHelper implements ItemRenderer {
    
    public void drawItem(MenuObject object, MenuActions actions) {
        actions.dismiss();
        // The parent must have a selected item, because its slider receives focus. The menu is
        // then forced hidden.
        actions.focusButton(object.getParent().getSelectedItem().slider);
        actions.setForceHidden(true);
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
}
