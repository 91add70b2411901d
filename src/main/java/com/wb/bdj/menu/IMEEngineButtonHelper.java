/*
 * Turns the IME timecode service on or off from a menu button and returns to the main movie.
 * imeState comes from the second parameter. When it is "on" or "off" in any case, a checkbox group
 * parent rewrites it from the button's selected flag, so the field keeps the last toggle result
 * from one activation to the next. The IME-active flag is always set, but the timecode controller
 * is started or stopped only when the current state is the main movie.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.BDJState;
import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.pip.TimecodeController;

public class IMEEngineButtonHelper extends SpecialFeaturePreviewButtonHelper {

	// "on", "off" or another configured value
	String imeState;
	
	public IMEEngineButtonHelper(String[] params) {
		super(params);
		if (params.length > 1) {
			imeState = params[1];
		}
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
		MenuButton mb = (MenuButton)btn;
		
		MenuSession.currentMenu = (MenuButton)btn;
		MenuSession.previousMenu = (MenuButton)btn;

        MenuObject par = btn.getParent();
        while (par != null && !(par instanceof SpecialFeaturesMenu)) {
            if (par instanceof ScrollingMenu) {
                ((ScrollingMenu)par).onHover((MenuButton)btn, actions.getComponent());
            } else if (par instanceof CheckboxGroup) {
    			((CheckboxGroup)par).onHover(mb, actions.getComponent());
            	if ("on".equalsIgnoreCase(imeState) ||
            		"off".equalsIgnoreCase(imeState)) {
            		imeState = (mb.isSelected()) ? "on" : "off";
            	}
            }
            par = par.getParent();
        }
        
        actions.hide();
        actions.show();        

        // images are set - inform controller
	    StateController sc = StateController.getInstance();
	    boolean statesEqual = sc.currentState.equals(sc.mainMovieState);

	    // activate timecode service?
	    TimecodeController tc = sc.mainMovieState.timecodeController;
	    if (tc != null && "on".equals(imeState)) {
	    	sc.mainMovieState.setImeActive(true);
		    if (statesEqual) tc.start();
	    
	    // deactivate timecode service?
	    } else if (tc != null && "off".equals(imeState)) {
	    	sc.mainMovieState.setImeActive(false);
		    if (statesEqual) tc.stop();
	    }
	    
        // Turning IME on with no reset pending and a non-empty intro state marks a reset as
        // pending and changes to the intro state first; otherwise an activation from outside the
        // main movie goes straight back to it.
        if ("on".equals(imeState) && !sc.mainMovieState.isPendingReset() && !"".equals(sc.mainMovieState.getIntroState())) {
            sc.mainMovieState.setPendingReset(true);
            actions.changeStateById(sc.mainMovieState.getIntroState(), null);
	    	
	    // go back to the main movie if initiated anywhere else
	    } else if (!statesEqual) {
            actions.changeStateById(sc.mainMovieState.getStateId(), null);
	    }
	}
}
