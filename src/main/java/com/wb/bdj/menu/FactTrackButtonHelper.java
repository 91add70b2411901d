/*
 * Selects a fact-track button's subtitle stream in the main movie state. First it walks up to the
 * enclosing SpecialFeaturesMenu, updating hover state in scrolling menus and checkbox groups, and
 * an unselected toggle in a subtitle checkbox group turns the stream into 0. In the main movie, a
 * stream above 0 while picture-in-picture is on turns PIP off, stops the timecode controller, and
 * resets PIP subtitle mode and the PIP menu; the fact-track, IME and PIP menus are then redrawn.
 * Outside the main movie the subtitle is selected and PIP switched off without any redraw.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.StreamInfo;
import com.wb.bdj.pip.TimecodeController;
import com.wb.bdj.util.Log;

public class FactTrackButtonHelper extends SpecialFeaturePreviewButtonHelper {

	/**
	 * Read from params[1] but never used in onActivate.
	 */
	String targetName = null;
	public FactTrackButtonHelper(String[] params) {
		super(params);
		if (params.length > 1) {
			targetName = (params[1] != null && params[1].trim().length() > 0) ? params[1].trim() : null;
		}
	}
	
	public void onActivate(MenuObject btn, MenuActions actions) {
        MenuButton mb = (MenuButton)btn;
        StreamInfo stream = new StreamInfo(mb.getSubtitleStream(), mb.getSubtitleLanguage());
        
        // A button with a subtitle stream of -1 or below does nothing at all, not even the hover
        // update.
        if (stream.getNumber() > -1) {

            MenuObject par = btn.getParent();
            while (par != null && !(par instanceof SpecialFeaturesMenu)) {
                if (par instanceof ScrollingMenu) {
                    ((ScrollingMenu)par).onHover(mb, actions.getComponent());
                    
                } else if (par instanceof CheckboxGroup) {
                    ((CheckboxGroup)par).onHover(mb, actions.getComponent());
                    // An unselected toggle inside a GenericSubtitleCheckboxGroup forces stream 0,
                    // which the "subtitles active?" checks below treat as off.
                    if (par instanceof GenericSubtitleCheckboxGroup && !mb.isSelected()) stream.setNumber(0);
                    
                }
                par = par.getParent();
            }
    
        	MenuSession.previousMenu = mb;

            StateController sc = StateController.getInstance();
        	// Only the main-movie branch stops the timecode controller and redraws the menus.
        	if (sc.currentState.equals(sc.mainMovieState)) {
                sc.mainMovieState.onSubtitleSelected(stream);
                
                // subtitles active?
                if (stream.getNumber() > 0 && sc.mainMovieState.isPipMode()) {
                    
                    sc.mainMovieState.setPipMode(false);

                    // stop IME service
                    TimecodeController tc = sc.mainMovieState.timecodeController;
                    if (tc != null) {
                        Log.error(this, "stop IMEEngine");
                        tc.stop();
                    }
                    sc.subtitlingControl.setPipSubtitleMode(false);
                    
                    sc.mainMovieState.resetPipMenu();
                    
                }
                
                // always redraw menus
                sc.mainMovieState.refreshFactTrackButtons();
                sc.mainMovieState.refreshImeMenu();
                sc.mainMovieState.refreshPipMenu();
                
        	} else {
                if (stream.getNumber() > -1) {
                    
                    sc.mainMovieState.onSubtitleSelected(stream);
                    
                    // subtitles active?
                    if (stream.getNumber() > 0) {
                        
                        // Outside the main movie only the PIP flag is cleared; the timecode
                        // controller and PIP subtitle mode stay as they are.
                        sc.mainMovieState.setPipMode(false);
                    }
                } else {
                    actions.hide();
                    actions.show();            
                }
        	}
        }
	}
	
}
