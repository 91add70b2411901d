package com.wb.bdj.controller;

final class StreamRestartTask implements Runnable {
   final StateController playback;

   StreamRestartTask(StateController playback) {
      this.playback = playback;
   }

   public void run() {
      // Restarts the main movie state from its current stream index, not from a saved position.
      playback.mainMovieState.start2((PlayItem) null);
   }
}
