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
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // Throws ClassCastException unless the item is a MenuButton whose parent is a
        // CheckboxGroup.
        MenuButton b = (MenuButton)item;

        // let the parent CheckboxGroup handle the button
        MenuObject parent = item.getParent();
        ((CheckboxGroup)parent).onHover(b, actions.getComponent());
    }
}
