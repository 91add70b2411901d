package com.wb.bdj.menu;

import com.wb.bdj.controller.PlayItem;

/**
 * A Runnable that, when run, passes a DispatchActionInnerTask with the same action name and
 * PlayItem to MenuPainter.schedule, so the state change runs wherever MenuPainter executes
 * scheduled work.
 */
final class DispatchActionTask implements Runnable
{
    final MenuCommandQueue owner;

    private final String actionName;

    private final PlayItem action;

    DispatchActionTask( MenuCommandQueue owner, String actionName, PlayItem action )
    {
        this.owner = owner;
        this.actionName = actionName;
        this.action = action;
    }

    public void run()
    {
        MenuPainter.schedule(new DispatchActionInnerTask(this, actionName, action));
    }
}
