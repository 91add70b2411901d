package com.wb.bdj.menu;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Toolkit;

/**
 * A Runnable that applies the owner menu's chapter positions and then repaints that menu directly
 * onto the component's graphics, clipped to the owner's clipRect.
 */
final class PageJumpRepaintTask implements Runnable
{
    final MenuBase owner;

    private final Component component;

    PageJumpRepaintTask( MenuBase owner, Component component )
    {
        this.owner = owner;
        this.component = component;
    }

    public void run()
    {
    	owner.applyChapterPositions();
        final Graphics2D graphics = (Graphics2D)component.getGraphics();
        // Src replaces the pixels, so the menu is drawn over its old image without blending.
        graphics.setComposite( AlphaComposite.Src );
        graphics.setClip( owner.clipRect );
        MenuPainter.paintMenu( owner, graphics );
        graphics.dispose();
        Toolkit.getDefaultToolkit().sync();
    }
}
