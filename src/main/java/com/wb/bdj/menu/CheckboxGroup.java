package com.wb.bdj.menu;

import java.awt.Component;
import java.util.Properties;

/**
 * A checkbox group: each of its buttons toggles its own selected state.
 */
public class CheckboxGroup extends MenuContainer
{
    /**
     * Constructor
     */
    CheckboxGroup(
        String id, MenuContainer parent, Properties properties,
        ButtonRegistry menuRegistry)
    {
        super(id, parent, properties, menuRegistry);
    }

    // inherit javadoc
    public void onHover(MenuButton button, Component currentComponent)
    {
        button.toggleSelected();
        MenuPainter.paintItem(button, currentComponent);
    }
}
