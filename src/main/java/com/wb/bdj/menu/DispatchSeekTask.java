package com.wb.bdj.menu;

/**
 * A Runnable that schedules a SeekTask for the stored millisecond time through MenuPainter, which
 * then seeks the main movie.
 */
final class DispatchSeekTask implements Runnable
{
    final MenuCommandQueue owner;

    private final long timeMillis;

    DispatchSeekTask( MenuCommandQueue owner, long timeMillis )
    {
        this.owner = owner;
        this.timeMillis = timeMillis;
    }

    public void run()
    {
        MenuPainter.schedule(new SeekTask(this, timeMillis));
    }
}
