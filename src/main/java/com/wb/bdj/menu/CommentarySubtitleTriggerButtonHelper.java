/*
 * Runs the inherited clip activation, then, when a sixth parameter names a menu container, selects
 * this button in it and moves focus into it.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;

public class CommentarySubtitleTriggerButtonHelper extends SpecialFeatureClipButtonHelper {

	String subtitleTarget;
	
	public CommentarySubtitleTriggerButtonHelper(String[] params) {
		super(params);
		if (params.length > 5) {
			// A missing or blank sixth parameter leaves subtitleTarget null, which skips the
			// container step.
			subtitleTarget = (params[5] != null && params[5].trim().length() > 0) ? params[5].trim() : null;
		}
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
		super.onActivate(btn, actions);
		
		if (subtitleTarget != null) {
		    MenuObject mo = StateController.getInstance().currentState.getMenu().getModel().getMenuObject(subtitleTarget);
			if (mo instanceof MenuContainer) {
				MenuContainer mc = (MenuContainer)mo;
			    mc.setSelectedItem((MenuButton)btn);
			    actions.enterGroup(mc);
		    }
		}
	}
}
