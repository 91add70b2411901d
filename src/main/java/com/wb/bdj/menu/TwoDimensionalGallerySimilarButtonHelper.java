/*
 * Steps the 2D gallery state to the previous or next gallery when the button is activated.
 */
package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import com.wb.bdj.controller.TwoDimensionalGalleryState;
import com.wb.bdj.util.ImageSlice;

/**
 * Content title selection in 2D gallery.
 */
public class TwoDimensionalGallerySimilarButtonHelper implements ButtonHelper {

    /**
     * -1 for previous, 1 for next, 0 otherwise.
     */
    int direction = 0;

    /**
     * Only "previous" and "next" (trimmed, any case) change the direction; any other first
     * parameter, or none, leaves 0.
     */
    public TwoDimensionalGallerySimilarButtonHelper(String[] buttonParam) {
        if (buttonParam.length > 0) {
            if ("previous".equals(buttonParam[0].trim().toLowerCase())) {
                direction = -1;
            } else if ("next".equals(buttonParam[0].trim().toLowerCase())) {
                direction = 1;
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
        // get current state if it is TwoDimensionalGalleryState
        if (StateController.getInstance().currentState instanceof TwoDimensionalGalleryState) {
            // The stored direction is passed as is, including 0, and nothing happens outside a 2D
            // gallery state.
            TwoDimensionalGalleryState s =
                    (TwoDimensionalGalleryState)StateController.getInstance().currentState;

            // step to previous or next gallery
            s.stepGallery(direction, actions);
        }
    }
}
