/*
 * One-shot timer task that runs a queued Runnable for QueuedAnimationTask and then lets the queue
 * continue.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.Log;
import java.util.TimerTask;

final class NextTaskRunner extends TimerTask {

  final QueuedAnimationTask owner;
  private final Object task;

  NextTaskRunner(QueuedAnimationTask owner, Object task) {
    this.owner = owner;
    this.task = task;
  }

  public void run() {
    try {
      ((Runnable)this.task).run();
    }
    catch (RuntimeException e) {
      // The failure is logged instead of thrown, so runNext below still runs and the queue does
      // not stall.
      Log.error(this, "Error in runNextTask");
      Log.logException(this.task, e);
    }
    QueuedAnimationTask.runNext(this.owner);
  }

}
