/*
 * Exit button for BeforeTheRevolutionState: it paints the button in its active image, then asks
 * that state to seek, choosing the target from whether a subtitle stream is set.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.BeforeTheRevolutionState;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class BeforeTheRevolutionExitButtonHelper implements ButtonHelper {
    
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
    
    public void onActivate(MenuObject object, MenuActions actions) {
        MenuButton mb = (MenuButton)object;

        // make sure the image is in "On" state
        mb.setActive(true);
        MenuPainter.paintItem(mb, actions.getComponent());

        StateController sc = StateController.getInstance();
        if (sc.currentState instanceof BeforeTheRevolutionState) {
            BeforeTheRevolutionState bts = (BeforeTheRevolutionState)sc.currentState;
            
            // A subtitle stream number of -1 leads to the (-2, -2) seek and any other number to
            // the (-1, -1) seek; in any other state only the repaint happens.
            if (bts.getSubtitleStreamNumber() == -1) {
                bts.seekTo(-2, -2, actions);
            }
            else {
                bts.seekTo(-1, -1, actions);
            }
        }
    }
}
