package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.StreamInfo;
import com.wb.bdj.util.ImageSlice;

/**
 * <p><b>Title:</b> LanguageSettingsButtonHelper </p>
 * <p><b>Description:</b> This class is used with language settings buttons.
 * It applies the audio stream of the button, or its subtitle stream when no
 * audio stream is set.</p>
 */
public class LanguageSettingsButtonHelper implements ButtonHelper {

	/** This field stores the name of the object we will focus on after audio languages are set */
	String targetName;
	
	/**
	 * Constructs a LanguageSettingsButtonHelper with the needed parameters.
	 * @param params This is a string array for specifying the object name that
	 * focus should be moved to.
	 */
	public LanguageSettingsButtonHelper(String[] params) {
		// params[0] is required. The value "dismissParent" closes the parent instead of moving
		// focus.
		targetName = params[0];
	}
	
	/**
	 * Called when the button is activated. Applies the audio or subtitle stream of the button
	 * and updates focus.
	 * @param object The button that was activated
	 * @param actions A helper object that can be used to interact with the menu
	 * controller
	 */
	public void onActivate(MenuObject object, MenuActions actions) {
		MenuButton mb = (MenuButton)object;
	    StateController sc = StateController.getInstance();
	    StreamInfo audio = new StreamInfo(mb.getAudioStream(), mb.getAudioLanguage());
	    StreamInfo subtitle = new StreamInfo(mb.getSubtitleStream(), mb.getSubtitleLanguage());
		
        // The audio stream wins when its number is above 0. Only without audio is the subtitle
        // applied, where 0 counts as a valid choice.
        if (audio.getNumber() > 0) {
        	sc.selectAudio(audio);
        } else if (subtitle.getNumber() > -1) {
        	sc.selectSubtitle(subtitle);
        }

        // set appropriate toggle buttons
	    MenuContainer par = object.getParent();
	    // Lets the parent update its toggle images. The parent must not be null.
	    par.onHover(mb, actions.getComponent());

        if ("dismissParent".equals(targetName)) {
        	actions.dismiss();
        	
		// focus on the target button
        } else if (audio.getNumber() > 0) {
	        MenuObject target = sc.currentState.getMenu().getModel().getMenuObject(targetName);
	        // The button itself and dimmed targets are skipped.
	        if (target instanceof MenuButton && !target.equals(object)) {
	            MenuButton targetButton = (MenuButton)target;
	            if (!targetButton.isDimmed()) {
	                actions.focusItem(targetButton);
	            }
	        }
        }
	}
	
    /**
     * Returns the images needed to draw this object
     * @param object The object that is requesting the images
     * @return Always returns null
     */
    public ImageSlice[] getItemImages(MenuObject object) {
        return null;
    }
}
