package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;
import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Toolkit;
import java.util.TimerTask;

/**
 * A timer task that refreshes a TimedProgressBar's elapsed time from the player or the main movie
 * state. It repaints the bar's screen area only when the filled width in pixels changes while the
 * parent is visible and active.
 */
class ProgressUpdateTask extends TimerTask
{
    final TimedProgressBar owner;

    ProgressUpdateTask( TimedProgressBar owner )
    {
        this.owner = owner;
    }

    public synchronized void run()
    {
        final StateController mgr = StateController.getInstance();
        final long timeBefore = TimedProgressBar.getElapsedTime(owner);
        // While the main movie is the current state, the live player's media nanoseconds are used;
        // otherwise the main movie state's stored media time is used.
        if( mgr.currentState.equals(StateController.getInstance().mainMovieState))
        {
            TimedProgressBar.setElapsedTime(owner, mgr.player.getMediaNanoseconds());
        }
        else
        {
            TimedProgressBar.setElapsedTime(owner, mgr.mainMovieState.getMediaTime());
        }
        if (TimedProgressBar.getElapsedTime(owner) != timeBefore && !owner.getParent().isHidden() && owner.getParent().isActive())
        {
            TimedProgressBar.setTotalTime(owner, StateController.getInstance().mainMovieState.getDuration());
            final int width = owner.barBackground.images[0].getWidth();
            // The filled width scales elapsed time to the background image width and is capped at
            // that width. For example, elapsed 30 of total 120 on a 400 px bar gives
            // floor(30*400/120) = 100.
            final int w = Math.min((int)Math.floor(TimedProgressBar.getElapsedTime(owner) * width / TimedProgressBar.getTotalTime(owner)), width);
            boolean doRepaint = false;
            // A stored count of 0 never suppresses a repaint, so a zero-width bar is redrawn on
            // every change of elapsed time.
            if (owner.refreshCount == 0 || owner.refreshCount != w)
            {
                owner.refreshCount = w;
                doRepaint = true;
            }
            if (doRepaint)
            {
                final Graphics2D g2d = (Graphics2D)owner.component.getGraphics();
                g2d.setComposite( AlphaComposite.Src );
                final Point p = owner.getAbsoluteLocation();
                MenuPainter.paintRegion( p.x, p.y, owner.size.width, owner.size.height, g2d );
                Toolkit.getDefaultToolkit().sync();
                g2d.dispose(); // need to dispose!
            }
        }
    }
}
