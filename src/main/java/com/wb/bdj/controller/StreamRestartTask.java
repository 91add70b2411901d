/*
 * Runnable that starts the controller's main movie state at its current configured stream.
 */
package com.wb.bdj.controller;

final class StreamRestartTask implements Runnable {
   final StateController controller;

   StreamRestartTask(StateController controller) {
      this.controller = controller;
   }

   public void run() {
      controller.mainMovieState.start(null);
   }
}
