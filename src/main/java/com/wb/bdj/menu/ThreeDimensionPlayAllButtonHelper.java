package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

/**
 * Renders no images and does nothing on activation.
 */
public class ThreeDimensionPlayAllButtonHelper implements ItemRenderer {

    @Override
    public ImageSlice[] getItemImages(final MenuObject item) {
        return null;
    }

    @Override
    public void drawItem(final MenuObject item,
                         final MenuActions actions) {
    }
}
