/*
 * Turns the picture-in-picture video display on when activated and off when deactivated, through
 * the PiPControl held by the shared StateController; when that control is null, both calls only
 * log.
 */
package com.wb.bdj.pip;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.Log;

import org.bluray.media.PiPControl;

public class PipVideoAction extends PipElement {
    public PipVideoAction(long start, long end, boolean enabled) {
        super(start, end, enabled);

    }

    public void activate() {
        Log.error(this, "display PiP video");
        PiPControl pip = StateController.getInstance().pipControl;
        if (pip != null)
            pip.setDisplay(true);
    }

    public void deactivate() {
        Log.error(this, "not display PiP video");
        PiPControl pip = StateController.getInstance().pipControl;
        if (pip != null)
            pip.setDisplay(false);
    }
}
