/*
 * Opens the music jukebox. It records the button as current and previous menu, hides the menu, and
 * changes to the state named by the inherited clipName. For a MusicJukeboxButton it then enters
 * its jukebox menu and then its playlist menu.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.ImageSlice;

public class MusicJukeboxButtonHelper extends SpecialFeatureClipButtonHelper {

	public MusicJukeboxButtonHelper(String[] params) {
		super(params);
	}

	public ImageSlice[] getItemImages(MenuObject mo) {
		return null;
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
    	MenuSession.currentMenu = (MenuButton)btn;
    	MenuSession.previousMenu = (MenuButton)btn;

    	actions.hide();
    	
    	actions.changeStateById(clipName, null);

    	if (btn instanceof MusicJukeboxButton) {
        	MusicJukeboxButton jm = (MusicJukeboxButton)btn;
            actions.enterGroup(jm.jukeboxMenu);
            actions.enterGroup(jm.playlistMenu);
    	}

	}

}
