package com.wb.bdj.menu;

/**
 * Commentary Checkbox button helper
 *
 * Forwards the activation to the parent toggle item.
 *
 *@see SpecialFeaturePreviewButtonHelper
 */
public class SpecialFeatureCommentaryCheckboxButtonHelper extends SpecialFeaturePreviewButtonHelper {

    public SpecialFeatureCommentaryCheckboxButtonHelper(String[] buttonParam) {
        super(buttonParam);
    }

    @Override
    public void drawItem(final MenuObject item,
                         final MenuActions actions) {
        // Throws ClassCastException unless the item is a MenuButton whose parent is a
        // ToggleMenuItem.
        MenuButton b = (MenuButton)item;

        // let the parent ToggleMenuItem handle the button
        MenuObject parent = item.getParent();
        ((ToggleMenuItem)parent).onHover(b, actions.getComponent());
    }
}
