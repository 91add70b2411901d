/*
 * Runnable that calls refresh on the object MenuCommandQueue.getOwner returns for the held queue.
 */
package com.wb.bdj.menu;

final class RefreshTask implements Runnable
{
    final MenuCommandQueue owner;

    RefreshTask( MenuCommandQueue owner )
    {
        this.owner = owner;
    }

    public void run()
    {
        MenuCommandQueue.getOwner(owner).refresh();
    }
}
