/*
 * Leaves the jukebox by changing to the state named in the first parameter; the second parameter
 * names a container that, if still active, is deactivated and repainted first.
 */
package com.wb.bdj.menu;

import java.awt.Graphics2D;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.util.ImageSlice;

public class MusicJukeboxExitHelper implements ButtonHelper {
	
	String targetName;
	String exitTarget;
	
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
   
    public MusicJukeboxExitHelper(String[] params) {
        targetName = params[0];
        exitTarget = params[1];
    }

    
    public void onActivate(MenuObject object, MenuActions actions) {
 	    StateController sc = StateController.getInstance();
 	    
        MenuObject target = sc.currentState.getMenu().getModel().getMenuObject(exitTarget);
        // deactivate and repaint the exit target if it is still active
        if (target != null && target instanceof MenuContainer && ((MenuContainer)target).isActive()) {
        	((MenuContainer)target).setActive(false);
        	// The repaint draws through the component's own Graphics, which is disposed right
        	// after, so the inactive look is drawn before the menu is hidden and the state
        	// changes.
        	Graphics2D g = (Graphics2D)actions.getComponent().getGraphics();
        	MenuPainter.paintMenu((MenuContainer)target, g);
        	g.dispose();
        }

        actions.hide();
        
        actions.changeStateById(targetName, null);
        
        
    }    
}
