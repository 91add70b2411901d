package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.ImageSlice;

/**
 * Sets menu audio from the parent type: a toggle uses its selection, and a scrolling menu uses the
 * configured value.
 */
public class MenuAudioButtonHelper implements ButtonHelper {
    
	boolean audioOn = true;

    /** Constructs a MenuAudioButtonHelper with menu audio switched on. */
    public MenuAudioButtonHelper() {}

    /**
     * Constructs a MenuAudioButtonHelper with the specified parameters.
     * @param params - "off" as the first entry switches menu audio off
     */
    public MenuAudioButtonHelper(String[] params) {
    	// Only the exact "off" switches audio off. A null, empty or other value keeps it on.
    	if (params != null && params.length > 0 && "off".equals(params[0])) {
        	audioOn = false;
        }
    }

    /**
     * Returns the images needed to draw this object
     * @param object The object that is requesting the images
     * @return Always returns null
     */
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }

    /**
     * Called when the button is activated.
     * @param object The button that was activated
     * @param actions A helper object that can be used to interact with the menu
     * controller
     */
    public void onActivate(MenuObject object, MenuActions actions) {
    	MenuButton mb = (MenuButton)object;
    	MenuContainer par = object.getParent();
    	if (par instanceof CheckboxGroup) {
    		((CheckboxGroup)par).onHover(mb, actions.getComponent());
    		// Under a toggle, the selection decides and audioOn is ignored.
    		MenuSession.primaryTrackState.setActive(mb.isSelected());
    	} else if (par instanceof ScrollingMenu){
            ((ScrollingMenu)par).onHover(mb, actions.getComponent());
    		// Under a scrolling menu, the configured value applies. Other parents change nothing.
    		if (audioOn) {
    			MenuSession.primaryTrackState.setActive(true);
    		} else {
    			MenuSession.primaryTrackState.setActive(false);
    		}
    		
    	}
    }
    
} /* end of class MenuAudioButtonHelper */
