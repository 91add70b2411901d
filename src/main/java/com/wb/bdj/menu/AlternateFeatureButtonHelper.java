/*
 * Activation handler for a button that switches the main movie to an alternate feature, using the
 * playlist ID of the button's video stream.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.controller.StateController;

/**
 * targetName is read from params[1], and a blank value becomes null. onActivate never uses it.
 */
public class AlternateFeatureButtonHelper extends SpecialFeaturePreviewButtonHelper {

	String targetName = null;

	public AlternateFeatureButtonHelper(String[] params) {
		super(params);
		if (params.length > 1) {
			targetName = (params[1] != null && params[1].trim().length() > 0) ? params[1].trim() : null;
		}
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
        // The button must be a MenuButton, otherwise the cast throws
        // ClassCastException.
        MenuButton mb = (MenuButton)btn;
		PlayItem item = mb.getVideoStream();

        MenuObject par = btn.getParent();
        // Walks up the parents until a SpecialFeaturesMenu or the top is reached, letting each
        // scrolling menu or checkbox group update its hover state for this button.
        while (par != null && !(par instanceof SpecialFeaturesMenu)) {
            if (par instanceof ScrollingMenu) {
                ((ScrollingMenu)par).onHover(mb, actions.getComponent());
            } else if (par instanceof CheckboxGroup) {
                ((CheckboxGroup)par).onHover(mb, actions.getComponent());
            }
            par = par.getParent();
        }

		MenuSession.previousMenu = mb;

        // A playlist ID below zero means there is nothing to switch to, so only the hover update
        // and the previousMenu record take effect.
        if (item.getPlaylistId() > -1) {
            actions.hide();
            actions.show();
            StateController.getInstance().alterFeatureWithinMainMovie(item.getPlaylistId());
        }
	}

}
