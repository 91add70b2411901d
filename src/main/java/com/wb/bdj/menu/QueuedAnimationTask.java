/*
 * Runs menu animations one after another on a single shared timer with a fixed 41 ms period, about
 * 24 frames a second. schedule starts a task at once when nothing runs and otherwise queues it;
 * runSerialized does the same for plain Runnables. A finished task calls cancel, which takes the
 * next queued entry. An animation is scheduled on the timer, while a Runnable is wrapped in a
 * NextTaskRunner that runs it and then continues the queue. The running flag, queue and current
 * task are static, shared by all tasks and changed under the queue's lock.
 */
package com.wb.bdj.menu;

import com.wb.bdj.util.Log;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class QueuedAnimationTask extends TimerTask {

  private final static Timer timer = new Timer();
  private static final LinkedList pendingTasks = new LinkedList();
  /**
   * Set when an animation starts, and cleared only when the queue is found empty.
   */
  private static boolean running = false;

  protected final MenuObject[] items;

  private static QueuedAnimationTask currentTask = null;

  private int framesLeft;
  final int totalFrames;

  public boolean cancel() {
    boolean result = super.cancel();
    // Cancelling, whether at the end of run or from outside, passes control to the next queued
    // entry.
    this.runNextPending();
    return result;
  }

  private void runNextPending() {
    synchronized (pendingTasks) {
      if (pendingTasks.isEmpty()) {
        running = false;
      }
      else {
        Object o = pendingTasks.removeFirst();
        if (o instanceof QueuedAnimationTask) {
          currentTask = (QueuedAnimationTask)o;
          timer.scheduleAtFixedRate(currentTask, 0L, 41L);
        }
        else if (o instanceof Runnable) {
          // No animation is current while a Runnable runs. running stays true, so new work keeps
          // queuing until NextTaskRunner calls runNext.
          currentTask = null;
          NextTaskRunner next = new NextTaskRunner(this, o);
          timer.schedule(next, 0L);
        }
      }
    }
  }

  /* Construct a new animation task. */
  /* @param duration Duration milliseconds to play this animation. */
  protected QueuedAnimationTask(MenuObject[] items, int duration) {
    // Frames are 24 per second of duration: 500 ms gives 12, and anything under about 42 ms gives
    // 0, which is raised to 1.
    int frames = 24 *duration / 1000;
    this.totalFrames = frames > 0 ? frames : 1;
    this.framesLeft = this.totalFrames;
    this.items = items;
  }

  /* Draw the first frame of the animation. */
  abstract void initAnim();

  /* Draw one animation frame. */
  abstract void oneFrame();

  /* Draw the last position of the animation. */
  abstract void lastFrame();

  public void run() {
    if (this.framesLeft == this.totalFrames) {
      try {
        this.initAnim();
      }
      catch (RuntimeException e) {
        Log.error(this, "Error AnimationTask: initAnim");
        Log.logException(this, e);
      }
    }
    // With 12 frames, calls 1 to 11 draw oneFrame and call 12 draws lastFrame, while a 1-frame
    // task goes straight from initAnim to lastFrame.
    if (--this.framesLeft > 0) {
      try {
        this.oneFrame();
      }
      catch (RuntimeException e) {
        Log.error(this, "Error AnimationTask: oneFrame");
        Log.logException(this, e);
      }
    }
    else {
      // Hook errors are logged and swallowed, so the timer thread survives and cancel still
      // advances the queue.
      try {
        this.lastFrame();
      }
      catch (RuntimeException e) {
        Log.error(this, "Error AnimationTask: lastFrame or Cancel");
        Log.logException(this, e);
      }
      this.cancel();
    }
  }

  /**
   * Checks each item of the given task in turn. An item whose parent chain reaches an item of this
   * task gives true at once; an item absent from this task gives false. If every item also belongs
   * to this task, the result is true.
   */
  protected boolean overlapsWith(QueuedAnimationTask task) {
    for (int i = 0; i < task.items.length; i++) {
      MenuObject taskObj = task.items[i];
      boolean found = false;
      for (int j = 0; j < this.items.length; j++) {
        MenuObject thisObj = this.items[j];
        if (taskObj == thisObj) {
          found = true;
          break;
        }
        else {
          MenuObject obj = taskObj;
          while (true) {
            if ((obj = obj.getParent()) == null) {
              break;
            }
            if (obj == thisObj) {
              return true;
            }
          }
        }
      }
      if (!found) {
        return false;
      }
    }
    return true;
  }

  private static boolean canStart(QueuedAnimationTask task) {
    for (int i = 0; i < pendingTasks.size(); i++) {
      Object o = pendingTasks.get(i);
      if (o instanceof QueuedAnimationTask) {
        QueuedAnimationTask pendingTask = (QueuedAnimationTask)o;
        if (pendingTask.overlapsWith(task)) {
          return false;
        }
      }
    }
    if (running && currentTask != null && currentTask.overlapsWith(task)) {
      return false;
    }
    return true;
  }

  static void schedule(QueuedAnimationTask task) {
    synchronized (pendingTasks) {

      if (running) {
        pendingTasks.add(task);
      }
      else {
        currentTask = task;
        timer.scheduleAtFixedRate(task, 0L, 41L);
        running = true;
      }

    } /* synchronized */
  }

  static void runSerialized(Runnable task) {
    synchronized (pendingTasks) {
      if (running) {
        pendingTasks.add(task);
      }
      else {
        // When idle, the runnable runs at once on the caller's thread while the lock is held.
        task.run();
      }
    } /* synchronized */
  }

  public static void shutdown() {
    if (timer != null) {
      // A cancelled Timer accepts no further tasks, so nothing can be scheduled afterwards.
      timer.cancel();
    }
    if (pendingTasks != null) {
      pendingTasks.clear();
    }
    if (currentTask != null) {
      currentTask = null;
    }
  }


  static void runNext(QueuedAnimationTask task) {
    task.runNextPending();
  }


}
