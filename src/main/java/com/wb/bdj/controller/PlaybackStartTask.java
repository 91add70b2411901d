package com.wb.bdj.controller;

/**
 * Runnable that resumes the given state at a saved play item position through start.
 */
final class PlaybackStartTask implements Runnable {
   final StateController controller;
   private final BDJState state;
   private final PlayItem position;

   PlaybackStartTask(StateController controller, BDJState state, PlayItem position) {
      this.controller = controller;
      this.state = state;
      this.position = position;
   }

   public void run() {
      state.start(position);
   }
}
