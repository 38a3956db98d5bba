/*
 * Carries the finger-lift position, in view pixels cut to int, to the renderer's onTouchUp on the
 * GL thread.
 */
package com.nortara.bluristic;

class TouchUpEvent implements Runnable {
    final GameView view;
    private final int touchX, touchY;
    TouchUpEvent(GameView v, int x, int y) {
        view = v;
        touchX = x;
        touchY = y;
    }
    public void run() {
        view.renderer.onTouchUp(touchX, touchY);
    }
}
