package com.wb.bdj.menu;

import java.util.Properties;

import com.wb.bdj.controller.StateController;

/**
 * A checkbox group whose buttons reflect the current subtitle stream.
 */
public class GenericSubtitleCheckboxGroup extends CheckboxGroup
{
    /**
     * Constructor
     * @param id String
     * @param parent MenuContainer
     * @param properties Properties
     * @param menuRegistry ButtonRegistry
     */
    GenericSubtitleCheckboxGroup(
        String id, MenuContainer parent, Properties properties,
        ButtonRegistry menuRegistry)
    {
        super(id, parent, properties, menuRegistry);
    }

    /**
     * Inherited from the superclass. When activated, selects only the buttons
     * that match the current subtitle stream.
     */
    public void setActive(boolean isActive)
    {
        if (isActive && children.size() > 0) {
            int subtitleNum = StateController.getInstance().currentState.subtitleSelection.getNumber();
            for (int i = 0; i < children.size(); i++) {
                MenuObject mo = (MenuObject)children.get(i);
                if (mo instanceof MenuButton) {
                    MenuButton radio = (MenuButton)mo;
                    if (radio.getSubtitleStream() == subtitleNum) {
                        radio.setSelected(true);
                    }
                    else {
                        radio.setSelected(false);
                    }
                }
            }
        }
        super.setActive(isActive);
    }

    /**
     * Deselects and repaints all buttons of this menu, if it is active and
     * not hidden.
     */
    public void clearSelection()
    {
        if (!isActive() || isHidden()) {
            return;
        }
        for (int i = 0; i < children.size(); i++) {
            MenuObject mo = (MenuObject)children.get(i);
            if (mo instanceof MenuButton) {
                MenuButton button = (MenuButton)mo;
                button.setSelected(false);
                MenuPainter.paintItem(button, StateController.getInstance().currentState.getMenu().getComponent());
            }
        }
    }
}
