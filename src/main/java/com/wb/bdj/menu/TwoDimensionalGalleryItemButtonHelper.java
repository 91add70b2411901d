/*
 * Item button for the 2D gallery state: after painting itself active, it either seeks to a fixed
 * item and sub-item or steps one chapter back or forward.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.TwoDimensionalGalleryState;
import com.wb.bdj.util.ImageSlice;

/**
 * Content stream selection in 2D gallery.
 */
public class TwoDimensionalGalleryItemButtonHelper implements ButtonHelper {

    int itemIndex = -1;

    int subIndex = -1;

    int direction = 0;

    /**
     * Two parameters set the indices; a single "previous" or "next" (trimmed, any case) sets the
     * direction. A parse failure stops parsing, so "3", "x" leaves item 3 with sub-index -1.
     */
    public TwoDimensionalGalleryItemButtonHelper(String[] buttonParam) {
        try {
            if (buttonParam.length == 2) {
                itemIndex = Integer.parseInt(buttonParam[0]);
                subIndex  = Integer.parseInt(buttonParam[1]);

            } else if (buttonParam.length == 1) {
                if ("previous".equals(buttonParam[0].trim().toLowerCase())) {
                    direction = -1;

                } else if ("next".equals(buttonParam[0].trim().toLowerCase())) {
                    direction = 1;
                }
            }
        } catch (Exception e) {
            // ignore malformed parameters
        }
    }

    @Override
    public ImageSlice[] getItemImages(final MenuObject item) {
        return null;
    }

    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
        // mark button active
        MenuButton me = (MenuButton)item;
        // The button is painted active even when the current state is not a 2D gallery.
        me.setActive(true);

        // repaint the button
        MenuPainter.paintItem(me, actions.getComponent());

        // get current state if it is TwoDimensionalGalleryState
        if (StateController.getInstance().currentState instanceof TwoDimensionalGalleryState) {
            TwoDimensionalGalleryState s =
                    (TwoDimensionalGalleryState)StateController.getInstance().currentState;

            // Direction 0 selects index mode, so seekTo can receive -1 values when the parameters
            // were unusable.
            if (direction == 1 || direction == -1) {
                s.stepChapter(direction, actions);

            } else {
                s.seekTo(itemIndex, subIndex, actions);
            }
        }
    }
}
