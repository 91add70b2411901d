package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

/**
 * Preview button helper.
 *
 * Base helper for special feature buttons; keeps the optional first button parameter.
 *
 */
public class SpecialFeaturePreviewButtonHelper implements ButtonHelper {

    /** The optional first button parameter, trimmed */
    final String previewTarget;

    /**
     * A missing, null or empty first parameter gives null. A whitespace-only one passes the length
     * check and trims to "".
     */
    public SpecialFeaturePreviewButtonHelper(String[] buttonParam) {
        if (buttonParam.length > 0) {
            previewTarget = buttonParam[0] != null
                                && buttonParam[0].length() > 0
                                    ? buttonParam[0].trim() : null;

        } else {
            previewTarget = null;
        }
    }

    /**
     * Does nothing on activation; subclasses override this.
     */
    @Override
    public void onActivate(final MenuObject item,
                         final MenuActions actions) {
    }

    @Override
    public ImageSlice[] getItemImages(MenuObject item) {
        return null;
    }
}
