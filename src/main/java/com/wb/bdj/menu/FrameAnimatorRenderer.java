package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

/**
 * Shows the owner's current frame. One slice array is reused by every call.
 */
final class FrameAnimatorRenderer implements ButtonHelper {

    /** This field stores the array of 1 slices required by this ButtonHelper. */
    final ImageSlice[]  slices;
    /** This field stores a reference to the owner of this ButtonHelper. */
    final FrameAnimator owner;

    /**
     * Constructs a FrameAnimatorRenderer.
     * @param owner The FrameAnimator that will own this ButtonHelper
     */
    FrameAnimatorRenderer(FrameAnimator owner) {
        this.owner = owner;
        // This single array is refilled on each call, so a caller holding it sees later frames.
        slices = new ImageSlice[1];
    }

    /**
     * Returns the images needed to draw this object
     * @param object The object that is requesting the images
     * @return the current frame of the owning animator
     */
    public ImageSlice[] getItemImages(MenuObject object) {
        // frameIndex must already lie within frames, because there is no wrapping here.
        slices[0] = owner.frames[owner.frameIndex];
        return slices;
    }

    /**
     * Does nothing for this renderer.
     * @param object The object that is requesting to be drawn
     * @param actions A helper object that can be used to interact with the menu
     * controller
     */
    public void onActivate(MenuObject object, MenuActions actions) {
    }

} /* end of class FrameAnimatorRenderer */
