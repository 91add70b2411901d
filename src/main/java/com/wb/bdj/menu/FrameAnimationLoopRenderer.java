package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

/**
 * Shows the owner's current loop frame and wraps the shared tick counter.
 */
final class FrameAnimationLoopRenderer implements ButtonHelper {

    /** This field stores the array of 1 slices required by this ButtonHelper. */
    final ImageSlice[]      slices;
    /** This field stores a reference to the owner of this ButtonHelper. */
    final FrameAnimationLoop owner;

    /**
     * Constructs a FrameAnimationLoopRenderer.
     * @param owner The FrameAnimationLoop that will own this ButtonHelper
     */
    FrameAnimationLoopRenderer(FrameAnimationLoop owner) {
        this.owner = owner;
        slices = new ImageSlice[1];
    }

    /**
     * Returns the images needed to draw this object, wrapping the frame
     * counter back to the first frame when it has run past the last one.
     * @param object The object that is requesting the images
     * @return the current frame of the owning loop
     */
    public ImageSlice[] getItemImages(MenuObject object) {
        // The reset is written back to the owner, so the loop restarts from there. For example,
        // with 8 frames a tick of 8 becomes 0 and frame 0 is shown.
        if (owner.tick >= owner.frames.length) owner.tick = 0;
        // The same one-element array is refilled and returned on every call.
        slices[0] = owner.frames[owner.tick];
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
    
} /* end of class FrameAnimationLoopRenderer */
