/*
 * Runs on the GL thread to release the renderer's resources after a pause.
 */
package com.nortara.bluristic;

class PauseEvent implements Runnable {
    final GameView view;
    PauseEvent(GameView v) {
        view = v;
    }
    public void run() {
        view.renderer.release();
    }
}
