/*
 * Carries a finger-down position, in view pixels cut to int, onto the GL thread for the renderer.
 */
package com.nortara.bluristic;

class TouchDownEvent implements Runnable {
    final GameView view;
    private final int touchX, touchY;
    TouchDownEvent(GameView v, int x, int y) {
        view = v;
        touchX = x;
        touchY = y;
    }
    public void run() {
        view.renderer.onTouch(touchX, touchY);
    }
}
