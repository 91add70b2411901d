/*
 * Forwards activation to another button, found by the name in the first parameter, by calling that
 * button's own helper with that button.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class OutOfSFMenuSpecialFeatureClipButtonHelper implements ButtonHelper {

	String targetName;
	public OutOfSFMenuSpecialFeatureClipButtonHelper(String[] params) {
		if (params.length > 0) {
			targetName = (params[0] != null && params[0].trim().length() > 0) ? params[0].trim() : null;
		}
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
		if (targetName != null) {
			MenuObject obj = StateController.getInstance().currentState.getMenu().getModel().getMenuObject(targetName);
			// A blank name, an unknown name, or an object that is not a MenuButton leaves the
			// activation with no effect.
			if (obj instanceof MenuButton) {
				MenuButton mb = (MenuButton)obj;
				mb.helper.onActivate(mb, actions);
			}
		}
	}
	
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
}
