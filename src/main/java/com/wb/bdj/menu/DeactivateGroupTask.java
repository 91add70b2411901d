package com.wb.bdj.menu;

import java.awt.Component;

/**
 * Tells a group it is hidden once its slide-out animation has run.
 */
final class DeactivateGroupTask implements Runnable
{
    private final MenuContainer group;
    private final Component component;

    DeactivateGroupTask( MenuContainer group, Component component )
    {
        this.group = group;
        this.component = component;
    }

    public void run()
    {
        group.activate( component, false );
    }
}
