package com.wb.bdj.menu;

import com.wb.bdj.controller.PlayItem;
import com.wb.bdj.controller.StateController;

/**
 * A Runnable that asks the StateController singleton to change to the state named by actionName,
 * passing the stored PlayItem. DispatchActionTask schedules it through MenuPainter.
 */
final class DispatchActionInnerTask implements Runnable
{
    final DispatchActionTask owner;

    private final String actionName;

    private final PlayItem action;

    DispatchActionInnerTask( DispatchActionTask owner, String actionName, PlayItem action )
    {
        this.owner = owner;
        this.actionName = actionName;
        this.action = action;
    }

    public void run()
    {
        StateController.getInstance().changeStateById( actionName, action );
    }
}
