/*
 * Queued onto the GL thread to hand a new orientation mode to the renderer's capture-mode setter.
 */
package com.nortara.bluristic;

class OrientationEvent implements Runnable {
    final GameView view;
    private final int orientation;
    OrientationEvent(GameView v, int o) {
        view = v;
        orientation = o;
    }
    public void run() {
        view.renderer.setCaptureMode(orientation);
    }
}
