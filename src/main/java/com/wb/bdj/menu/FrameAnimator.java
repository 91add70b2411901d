/*
 * Animation task that steps through an image array over its duration and repaints the visible menu
 * from the start group at each step. The constructor animates only the first group and keeps an
 * optional second group as the end group. advance raises frameIndex once every finish ticks.
 * complete jumps to the last frame, paints with the end group attached for that one paint, then
 * disposes the graphics.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.ImageSlice;

import java.awt.Graphics2D;

class FrameAnimator extends AnimationTask {
    int frameIndex;
    int finish;
    final MenuContainer startItem;
    final MenuContainer endItem;
    final ImageSlice[] frames;
    private final Graphics2D graphics;
    final ButtonHelper ticker = new FrameAnimatorRenderer(this);
    public FrameAnimator(Graphics2D graphics, MenuContainer[] group, int duration, ImageSlice[] frames)
    {
        super(
        new MenuObject[] {
            group[0]
        }, duration);
        startItem = group[0];
        if(group.length > 1)
            endItem = group[1];
        else
            endItem = null;
        this.frames = frames;
        this.graphics = graphics;
        frameIndex = 0;
        // finish is the number of ticks per step; e.g. frameCount 30 with 4 images gives 30 / 3 =
        // 10, so steps occur on ticks divisible by 10 until frameIndex reaches 3. A single image
        // uses 1.
        finish = frames.length != 1 ? frameCount / (frames.length - 1) : 1;
    }

     void advance()
    {
        if(frame % finish == 0 && frameIndex != frames.length - 1)
        {
            MenuPainter.paintVisibleMenu(startItem, graphics);
            frameIndex++;
        }
    }

     void complete()
    {
        if(endItem != null)
        {
            // The end group is made relative to the start group while it is its child for this
            // paint, and it is restored after removal, so its own coordinates come back unchanged.
            endItem.positionX -= startItem.positionX;
            endItem.positionY -= startItem.positionY;
            startItem.children.add(endItem);
        }
        frameIndex = frames.length - 1;
        MenuPainter.paintVisibleMenu(startItem, graphics);
        // The graphics is disposed here, so complete has to be the last call that draws with this
        // animator.
        graphics.dispose();
        if(endItem != null)
        {
            endItem.positionX += startItem.positionX;
            endItem.positionY += startItem.positionY;
            startItem.children.remove(endItem);
        }
    }
}
