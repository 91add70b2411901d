package com.wb.bdj.controller;

/**
 * Runnable that resumes the given state at a saved play item position through start2.
 */
final class PlaybackStartTask implements Runnable {
   final StateController playback;
   private final BDJState state;
   private final PlayItem position;

   PlaybackStartTask(StateController playback, BDJState state, PlayItem position) {
      this.playback = playback;
      this.state = state;
      this.position = position;
   }

   public void run() {
      state.start2(position);
   }
}
