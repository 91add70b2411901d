package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;

/**
 * "Stills Gallery" button helper
 *
 * Present a still image (or clip) in viewer.
 *
 */
public class StillsGalleryViewingButtonHelper extends SpecialFeatureClipButtonHelper {

    /**
     * Create stills gallery button helper
     *
     * @param buttonParam  button parameters
     */
    public StillsGalleryViewingButtonHelper(String[] buttonParam) {
        // handle preview button parameters
        super(buttonParam);
    }

    /**
     * Skips the parent's stream and subtitle handling. It always selects clipName with no play
     * item, and clipName is null with fewer than two parameters.
     */
    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // clean state
        actions.hide();
        actions.show();

        MenuSession.currentMenu = (MenuButton)item;
        MenuSession.previousMenu = (MenuButton)item;

        // open clip
        actions.changeStateById(clipName, null);
    }
}
