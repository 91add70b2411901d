package com.wb.bdj.menu;

final class ScheduleStartTask implements Runnable
{
    final PageNavigationMenu owner;

    ScheduleStartTask( PageNavigationMenu owner )
    {
        this.owner = owner;
    }

    /**
     * Replaces the owner's pending task with a new PagePollTask that runs at once and then every
     * 1000 ms.
     */
    public void run()
    {
        PageNavigationMenu.setPendingTask(owner, new PagePollTask( owner, null ));
        owner.pageTimer.schedule(PageNavigationMenu.getPendingTask(owner), 0L, 1000L);
    }
}
