/*
 * Runs the inherited special-feature clip activation, then dismisses the current dialog.
 */
package com.wb.bdj.menu;

public class CommentarySubtitleDialogButtonHelper extends SpecialFeatureClipButtonHelper {

	
	public CommentarySubtitleDialogButtonHelper(String[] params) {
		super(params);
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
		super.onActivate(btn, actions);
		
		actions.dismiss();

	}
}
