/*
 * Wraps a positioned graphic in a timed element that starts an image animation when activated, and
 * cancels it and repaints the graphic inactive when deactivated. The constructor builds the
 * graphic from properties keyed by a per-instance name. setTarget supplies a second container that
 * activate hands to the animator alongside the graphic, so it must be called first for that
 * container to take part; otherwise the array holds null.
 */
package com.wb.bdj.pip;

import com.wb.bdj.menu.AnimationTask;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.util.Log;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Properties;

import org.havi.ui.HScene;

/**
 * Timed element that runs an image animation on a graphic while active and
 * removes the graphic when deactivated.
 */
public class PipAnimationElement extends PipElement {
    private MenuContainer graphic = null;
    private MenuContainer target = null;
    private final String[] images;
    private HScene scene;
    private int duration;
    private AnimationTask animation;

    public PipAnimationElement(HScene scene, long start, long end, boolean enabled, Point point, int zIndex,
            String[] images, int duration) {
        super(start, end, enabled);
        this.scene = scene;
        this.duration = duration;
        this.images = images;

        Properties props = new Properties();
        String name = "imeGraphicAnimationElement_" + hashCode();
        props.setProperty(name + ".name", name);
        props.setProperty(name + ".zIndex", String.valueOf(zIndex));
        props.setProperty(name + ".position", "" + point.x + "," + point.y);
        graphic = new MenuContainer(name, null, props, null);
    }

    public void activate() {
        Log.error(this, "expand pip Graphic Animation ");

        graphic.setActive(true);
        // The count passed is duration*24/1000 with integer division, multiplied first: 2000 gives
        // 48, while 41 gives 0.
        animation = MenuPainter.createAnimator(new MenuContainer[] { graphic,
                target }, scene, images, duration * 24 / 1000);
    }

    /**
     * Stop the animation and then remove the menu
     */
    public void deactivate() {
        Log.error(this, "shrink pip Graphic Animation ");
        // If activate never ran, animation is null and only the repaint happens.
        if (animation != null) {
            synchronized (animation) {
                animation.cancel();
            }
        }
        Graphics2D g = (Graphics2D) scene.getGraphics();
        graphic.setActive(false);
        MenuPainter.paintMenu(graphic, g);
        // Each paint takes its own Graphics from the scene and disposes it once painting ends.
        g.dispose();
    }

    public void setTarget(MenuContainer graphic) {
        this.target = graphic;
    }
}
