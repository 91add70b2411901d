package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

import com.wb.bdj.controller.StateController;

/**
 * "SSB Switch" button helper
 *
 * Toggles the view of a named page navigation menu.
 *
 */
public class SSBSwitchButtonHelper implements ButtonHelper {

    /** The name of the page menu to switch */
    String targetName;

    /**
     * Only the first parameter is used. An empty array throws ArrayIndexOutOfBoundsException.
     */
    public SSBSwitchButtonHelper(String[] buttonParam) {
        targetName = buttonParam[0];
    }

    @Override
    public void onActivate(MenuObject item,
                         MenuActions actions) {
        MenuObject t =
                StateController.getInstance()
                               .currentState.getMenu()
                               .getModel().getMenuObject(targetName);

        // A missing name does nothing. A child that is not a PageNavigationMenu makes the cast
        // throw ClassCastException.
        if (t != null) {
            PageNavigationMenu pm = (PageNavigationMenu)t;

            // toggle view
            pm.toggleBookmarkView(actions);
        }
    }

    @Override
    public ImageSlice[] getItemImages(MenuObject item) {
        return null;
    }
}
