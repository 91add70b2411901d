package com.wb.bdj.menu;

/**
 * A Runnable that, when run, deactivates whatever MenuCommandQueue.getOwner returns for the stored
 * queue.
 */
final class DeactivateTask implements Runnable
{
    final MenuCommandQueue owner;

    DeactivateTask( MenuCommandQueue owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        MenuCommandQueue.getOwner(owner).deactivate();
    }
}
