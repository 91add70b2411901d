/*
 * Button helper that only dismisses the current dialog when activated and draws nothing of its
 * own.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

public class GenericDialogButtonHelper implements ButtonHelper {
    
    public void onActivate(MenuObject object, MenuActions actions) {
        actions.dismiss();
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
}
