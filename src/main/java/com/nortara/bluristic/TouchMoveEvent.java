/*
 * Carries a drag position, in view pixels cut to int, to the renderer's onTouchMove on the GL
 * thread.
 */
package com.nortara.bluristic;

class TouchMoveEvent implements Runnable {
    final GameView view;
    private final int touchX, touchY;
    TouchMoveEvent(GameView v, int x, int y) {
        view = v;
        touchX = x;
        touchY = y;
    }
    public void run() {
        view.renderer.onTouchMove(touchX, touchY);
    }
}
