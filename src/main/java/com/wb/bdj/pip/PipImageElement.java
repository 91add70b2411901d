/*
 * Draws a positioned image on the scene when activated and repaints it inactive when deactivated.
 * The constructor turns position, z-index and image into properties for a container. Both methods
 * take a fresh Graphics from the scene, paint the container with MenuPainter and dispose the
 * Graphics.
 */
package com.wb.bdj.pip;

import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.util.Log;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Properties;

import org.havi.ui.HScene;

public class PipImageElement extends PipElement {
    private MenuContainer graphic;
    private HScene scene;

    public PipImageElement(HScene scene, long start, long end, boolean enabled, Point point, int zIndex, String image) {
        super(start, end, enabled);

        Properties props = new Properties();
        // Keys are prefixed by a name built from the start time, so start 5000 gives keys such as
        // imeGraphicElement_5000.zIndex.
        String name = "imeGraphicElement_" + start;
        props.setProperty(name + ".name", name);
        props.setProperty(name + ".zIndex", String.valueOf(zIndex));
        props.setProperty(name + ".image", image);
        props.setProperty(name + ".position", "" + point.x + "," + point.y);
        graphic = new MenuContainer(name, null, props, null);
        this.scene = scene;
    }

    public void activate() {
        Log.error(this, "draw pip Graphic");
        Graphics2D g = (Graphics2D) scene.getGraphics();
        graphic.setActive(true);
        MenuPainter.paintMenu(graphic, g);
        g.dispose();
    }

    public void deactivate() {
        Log.error(this, "undraw pip Graphic");
        Graphics2D g = (Graphics2D) scene.getGraphics();
        graphic.setActive(false);
        MenuPainter.paintMenu(graphic, g);
        g.dispose();
    }
}
