package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;

/**
 * A Runnable that seeks the main movie state to the stored time in milliseconds. DispatchSeekTask
 * schedules it through MenuPainter.
 */
final class SeekTask implements Runnable
{
    final DispatchSeekTask owner;

    private final long timeMillis;

    SeekTask( DispatchSeekTask owner, long timeMillis )
    {
        this.owner = owner;
        this.timeMillis = timeMillis;
    }

    public void run()
    {
        StateController.getInstance().mainMovieState.seekTo(timeMillis);
    }
}
