/*
 * Extends the animation element with play item data. The inherited timing uses pipLoadTime and
 * end, while the end field holds itemEnd, so getEndTime and the end field can differ.
 */
package com.wb.bdj.pip;

import java.awt.Point;

import org.havi.ui.HScene;

public class PipTimedAnimation extends PipAnimationElement {
    int index;
    long start;
    long end;
    String key;

    /**
     * Animation element that also carries play item index, start, end and key.
     */
    public PipTimedAnimation(HScene scene, long pipLoadTime, long end, boolean enabled, Point point, int zIndex,
            String[] images, int duration, int index, long start, long itemEnd, String key) {
        super(scene, pipLoadTime, end, enabled, point, zIndex, images, duration);
        this.index = index;
        this.start = start;
        this.end = itemEnd;
        this.key = key;
    }
}
