package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;

/**
 * Sub-Level Menu button helper.
 *
 * Enter a sub-menu if the button's root is a special features menu.
 *
 */
public class SubLevelMenuButtonHelper extends SpecialFeaturePreviewButtonHelper {

    /** The name of the root sub-menu */
    final String subMenuName;

    /**
     * A blank name becomes null, which makes onActivate a no-op.
     */
    public SubLevelMenuButtonHelper(String[] buttonParam) {
        // handle preview button parameters
        super(buttonParam);

        // sub-menu name
        if (buttonParam.length > 1) {
            subMenuName = buttonParam[1] != null
                            && buttonParam[1].trim().length() > 0
                                    ? buttonParam[1].trim() : null;
        } else {
            subMenuName = null;
        }
    }

    @Override
    public void onActivate(MenuObject item,
                         MenuActions actions) {
        if (subMenuName != null) {
            MenuObject obj = StateController.getInstance()
                    .currentState.getMenu().getModel().getMenuObject(subMenuName);
            // Both the named child and the button's root must be a SpecialFeaturesMenu, otherwise
            // nothing happens. The sub-menu is entered from the root's currently selected item.
            if (obj != null && obj instanceof SpecialFeaturesMenu) {
                // Throws ClassCastException if the item is not a MenuButton.
                MenuContainer root = ((MenuButton)item).getRoot();
                if (root instanceof SpecialFeaturesMenu) {
                    ((SpecialFeaturesMenu)root).enterSubMenu(root.getSelectedItem(), actions, (MenuContainer)obj);
                }
            }
        }
    }
}
