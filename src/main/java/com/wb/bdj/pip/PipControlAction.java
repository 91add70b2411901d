/*
 * When activated, asks the StateController to switch to the state keyed by key, playing item index
 * from start to itemEnd; deactivation does nothing.
 */
package com.wb.bdj.pip;

import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.controller.StateController;

import org.havi.ui.HScene;

public class PipControlAction extends PipElement {
    int index;
    long start;
    long end;
    String key;

    public PipControlAction(HScene scene, long pipLoadTime, long end,
            boolean enabled, int index, long start, long itemEnd, String key) {
        // Element timing uses pipLoadTime and end, separate from the item range.
        super(pipLoadTime, end, enabled);
        this.index = index;
        this.start = start;
        this.end = itemEnd;
        this.key = key;
    }

    public void activate() {
        StateController.getInstance().changeStateById(key, new PlayItem(index, 0, start, end));
    }

    public void deactivate() {

    }

}
