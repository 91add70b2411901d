package com.wb.bdj.menu;

/**
 * A Runnable that schedules a SelectItemTask through MenuPainter, which jumps the main movie to
 * the chapter for the stored index.
 */
final class DispatchSelectTask implements Runnable
{
    final MenuCommandQueue owner;

    private final int index;

    DispatchSelectTask( MenuCommandQueue owner, int index )
    {
        this.owner = owner;
        this.index = index;
    }

    public void run()
    {
        MenuPainter.schedule(new SelectItemTask(this, index));
    }
}
