package com.wb.bdj.menu;

import java.util.Properties;

import com.wb.bdj.controller.MenuSession;
import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.StreamInfo;
import com.wb.bdj.util.Language;
import com.wb.bdj.util.Log;
import com.wb.bdj.util.PlayerRegisters;

/**
 * A radio group of audio settings buttons. It selects the button matching the
 * player's audio language or the current audio stream.
 */
public class AudioSettingsRadioGroup extends ScrollingMenu
{
    /**
     * Constructor
     * @param id String
     * @param parent MenuContainer
     * @param properties Properties
     * @param menuRegistry ButtonRegistry
     */
    AudioSettingsRadioGroup(
        String id, MenuContainer parent, Properties properties,
        ButtonRegistry menuRegistry)
    {
        super(id, parent, properties, menuRegistry);
        if (children.size() > 0) {
            String menuLanguage = MenuSession.loadedMenuLang;
            String currentLanguage = Language.getAudioLanguage();
            MenuButton defButton = focusedItem;
            Log.error(this, "player audio setting ... " + currentLanguage);
            // with a Japanese menu, the player's language is only honoured if
            // it is the default button's language, English or Japanese
            if ((!"jpn".equals(menuLanguage)
                || defButton.getAudioLanguage().equals(currentLanguage)
                || "eng".equals(currentLanguage)
                || "jpn".equals(currentLanguage))
                && currentLanguage != null) {
                int gpr = 0;
                // for these languages GPR 2047 decides which stream is meant
                if ("fra".equals(currentLanguage)
                    || "spa".equals(currentLanguage)
                    || "por".equals(currentLanguage)) {
                    gpr = PlayerRegisters.getGpr(2047);
                    Log.error(this, "ambiguous audio language "+currentLanguage+", GPR2047="+gpr);
                }
                if (gpr > 0) {
                    selectByGprIndex(gpr, currentLanguage);
                }
                else {
                    selectByLanguage(currentLanguage, 0);
                }
            }
            if (focusedItem == null) {
                // no selection => fallback onto the default
                //
                Log.error(this, currentLanguage+" is not available, default to "+defButton.configKey);
                defButton.setSelected(true);
                focusedItem = defButton;
            }
        }
    }

    /**
     * Inherited from the superclass. When activated, selects the button that
     * matches the current audio stream.
     */
    public void setActive(boolean isActive)
    {
        if (isActive && children.size() > 0) {
            StateController state = StateController.getInstance();
            selectByAudioType(state.currentState.audioSelection);
        }
        super.setActive(isActive);
    }

    /**
     * Selects any child item based on the given audio stream.
     * @param s StreamInfo
     */
    void selectByAudioType(StreamInfo s)
    {
        focusedItem = null;
        for (int i = 0; i < children.size(); i++) {
            MenuObject mo = (MenuObject)children.get(i);
            if (mo instanceof MenuButton) {
                MenuButton radio = (MenuButton)mo;
                if (!radio.isDimmed()
                    && radio.getAudioStream() == s.getNumber()) {
                    radio.setSelected(true);
                    focusedItem = radio;
                }
                else {
                    radio.setSelected(false);
                }
            }
        }
    }

    /**
     * Selects any child item based on the given GPR index.
     * 
     * @param idx
     *            int
     * @param lang
     *            unused
     * @return the selected button, null if none matches
     */
    public MenuButton selectByGprIndex(int idx, String lang)
    {
        MenuButton result = null;
        for (int i = 0; i < children.size(); i++) {
            MenuObject mo = (MenuObject)children.get(i);
            if (mo instanceof MenuButton) {
                MenuButton radio = (MenuButton)mo;
                if (!radio.isDimmed()
                   && radio.getAudioStream() == idx) {
                    result = radio;
                    radio.setSelected(true);
                }
                else {
                    radio.setSelected(false);
                }
            }
        }
        focusedItem = result;
        return result; // null if no match === no selection
    }

    /**
     * Selects the first child item of the given language.
     * 
     * @param lang
     *            the audio language
     * @param order
     *            unused
     * @return the selected button, null if none matches
     */
    public MenuButton selectByLanguage(String lang, int order)
    {
        MenuButton result = null;
        boolean foundMatch = false;
        for (int i = 0; i < children.size(); i++) {
            MenuObject mo = (MenuObject)children.get(i);
            if (mo instanceof MenuButton) {
                MenuButton radio = (MenuButton)mo;
                if (!radio.isDimmed()
                    && lang.equals(radio.getAudioLanguage())
                    && !foundMatch) {
                    result = radio;
                    radio.setSelected(true);
                    foundMatch = true; // only the first match is selected
                }
                else {
                    radio.setSelected(false);
                }
            }
        }
        focusedItem = result;
        return result; // null if no match === no selection
    }
}
