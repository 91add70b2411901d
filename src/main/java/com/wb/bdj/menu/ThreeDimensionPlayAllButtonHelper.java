/*
 * Button helper whose activation does nothing and which supplies no item images.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

public class ThreeDimensionPlayAllButtonHelper implements ButtonHelper {

    @Override
    public ImageSlice[] getItemImages(final MenuObject item) {
        return null;
    }

    /**
     * Left empty, so pressing the button has no effect.
     */
    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
    }
}
