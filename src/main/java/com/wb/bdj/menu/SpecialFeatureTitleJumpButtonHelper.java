package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.util.Log;

/**
 * "Special Feature Title Jump" button helper
 *
 * Jump to title and start playback.
 *
 */
public class SpecialFeatureTitleJumpButtonHelper extends SpecialFeaturePreviewButtonHelper {

    /** Name passed along with the title index on selection. */
    String targetName = null;

    /** Content title index */
    int titleIndex;

    /**
     * Create special feature title jump button helper
     *
     * @param buttonParam  button parameters
     */
    public SpecialFeatureTitleJumpButtonHelper(String[] buttonParam) {
        // handle preview button parameters
        super(buttonParam);

        // target name
        if (buttonParam.length > 1) {
            // Taken as given, untrimmed; it may be null.
            targetName = buttonParam[1];
        }

        // title index to jump to
        if (buttonParam.length > 2) {
            try {
                // A malformed index is logged and becomes -1, which disables the button. With
                // fewer than three parameters, titleIndex stays 0 and the button still jumps.
                titleIndex = Integer.parseInt(buttonParam[2]);

            } catch (Exception e) {
                Log.logException(this, e);
                titleIndex = -1;
            }
        }
    }

    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // set clicked to selected menu button
        if (titleIndex != -1) {
            // Both session menus point at this button before the title is opened.
            MenuSession.currentMenu = (MenuButton)item;
            MenuSession.previousMenu = (MenuButton)item;

            actions.hide();
            actions.show();
            // open content title
            actions.changeStateWithFeature(targetName, titleIndex);
        }
    }
}
