/*
 * Button helper that, in a MultiAngleState, switches to the playlist given by the first parameter
 * and then selects the angle given by the second; in any other state it does nothing.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MultiAngleState;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class MultiAngleButtonHelper implements ButtonHelper {
    
    int angle;
    int subAngle;
    
    public MultiAngleButtonHelper(String[] params) {
        // Both parameters must be present and be integers, or construction fails with an index or
        // parse exception.
        angle = Integer.parseInt(params[0]);
        subAngle = Integer.parseInt(params[1]);
    }
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
        StateController sc = StateController.getInstance();
        if (sc.currentState instanceof MultiAngleState) {
            ((MultiAngleState)sc.currentState).switchPlaylist(angle);
            ((MultiAngleState)sc.currentState).selectAngle(subAngle);
        }
    }
}
