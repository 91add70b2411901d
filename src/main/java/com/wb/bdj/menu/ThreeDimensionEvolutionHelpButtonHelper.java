/*
 * Toggles a help view in the 3D evolution menu. The first activation dims every other button in
 * the root menu, skips playback to a configured play item and repaints the whole menu. The next
 * activation undims them and refreshes the state, but only if the current state is a
 * ThreeDimensionEvolutionState. The helpShown field carries the mode between calls.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.ThreeDimensionEvolutionState;
import com.wb.bdj.util.ImageSlice;
import com.wb.bdj.util.Log;

import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Help button toggling help mode in the 3D evolution menu.
 */
public class ThreeDimensionEvolutionHelpButtonHelper implements ButtonHelper {

    boolean helpShown = false;

    /**
     * Children of the root menu, captured on the first activation and reused afterwards.
     */
    MenuObject[] galleryItems = null;

    /**
     * Stays -1 when the parameter is blank or not a number; the constructor reads index 0, so at
     * least one parameter is required.
     */
    int playItemIndex = -1;

    public ThreeDimensionEvolutionHelpButtonHelper(String[] buttonParam) {
        // gallery play list item index
        if (buttonParam[0] != null && buttonParam[0].trim().length() > 0) {
            try {
                playItemIndex = Integer.parseInt(buttonParam[0].trim());
            } catch (Exception e) {
                Log.logException(this, e);
            }
        }
    }

    @Override
    public ImageSlice[] getItemImages(final MenuObject item) {
        return null;
    }

    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // mark button active while repainting it
        MenuButton me = (MenuButton)item;
        // The button is painted once in its active look and then marked inactive in either branch;
        // only the help branch repaints afterwards, through the whole menu.
        me.active = true;

        MenuPainter.paintItem(me, actions.getComponent());

        // get galleries items
        StateController sc = StateController.getInstance();
        if (galleryItems == null) {
            ArrayList itemList = sc.currentState.getMenu().getModel().getRootMenu().getChildren();
            galleryItems = (MenuObject[])itemList.toArray(new MenuObject[itemList.size()]);
        }

        // case: help not shown; dim other items and show help
        if (!helpShown) {
            me.active = false;
            for (int i = 0; i < galleryItems.length; i++) {
                if (!galleryItems[i].equals(item)
                        && galleryItems[i] instanceof MenuButton) {
                    ((MenuButton)galleryItems[i]).setDimmedWithAlpha(true, 0);
                }
            }
            sc.playbackControl.skipToPlayItem(playItemIndex);
            // The component's graphics context is used directly and disposed once the full menu is
            // painted.
            Graphics2D g2 = (Graphics2D)actions.getComponent().getGraphics();
            MenuPainter.paintMenu(sc.currentState.getMenu().getModel().getRootMenu(), g2);
            g2.dispose();
            helpShown = true;

        // case: help shown; restore items and playback
        } else if (sc.currentState instanceof ThreeDimensionEvolutionState) {
            me.active = false;
            for (int i = 0; i < galleryItems.length; i++) {
                if (!galleryItems[i].equals(item)
                        && galleryItems[i] instanceof MenuButton) {
                    ((MenuButton)galleryItems[i]).setDimmedWithAlpha(false, 0);
                }
            }
            ((ThreeDimensionEvolutionState)sc.currentState).refresh();
            helpShown = false;
        }
    }
}
