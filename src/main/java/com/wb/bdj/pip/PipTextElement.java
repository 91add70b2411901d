/*
 * Shows bitmap text at a position on the scene while active. The constructor builds a
 * BitmapTextItem from text, font id, position and z-index properties. activate paints it active
 * and deactivate paints it inactive, each through a Graphics taken from the scene and disposed
 * afterward.
 */
package com.wb.bdj.pip;

import com.wb.bdj.menu.BitmapTextItem;
import com.wb.bdj.menu.MenuContainer;
import com.wb.bdj.menu.MenuPainter;
import com.wb.bdj.util.Log;

import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Properties;

import org.havi.ui.HScene;

public class PipTextElement extends PipElement {
    private MenuContainer graphic;
    private HScene scene;

    public PipTextElement(HScene scene, long start, long end, boolean enabled,
            Point point, int zIndex, String fontId, String text) {
        super(start, end, enabled);
        Properties props = new Properties();
        // The key prefix comes from the start time, so start 1200 yields keys like
        // imeTextElement_1200.bitmapFont.
        String name = "imeTextElement_" + start;
        props.setProperty(name + ".name", name);
        props.setProperty(name + ".zIndex", String.valueOf(zIndex));
        props.setProperty(name + ".bitmapText", text);
        props.setProperty(name + ".bitmapFont", fontId);
        props.setProperty(name + ".position", "" + point.x + "," + point.y);
        graphic = new BitmapTextItem(name, null, props, null);
        this.scene = scene;
    }

    public void activate() {
        Log.error(this, "draw pip Text");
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

    /**
     * Returns the item itself rather than a copy, so callers share the object that activate and
     * deactivate paint.
     */
    public MenuContainer getGraphic() {
        return graphic;
    }
}
