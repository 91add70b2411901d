package com.wb.bdj.menu;

import com.wb.bdj.controller.StateController;

/**
 * A Runnable that skips the main movie to a chapter, treating the stored index as one-based, so
 * index 3 calls skipToChapter(2).
 */
final class SelectItemTask implements Runnable
{
    final DispatchSelectTask owner;

    private final int index;

    SelectItemTask( DispatchSelectTask owner, int index )
    {
        this.owner = owner;
        this.index = index;
    }

    public void run()
    {
        StateController.getInstance().mainMovieState.skipToChapter( index - 1 );
    }
}
