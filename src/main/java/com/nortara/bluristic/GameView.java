/*
 * OpenGL ES 2.0 surface that hosts the renderer and relays input and lifecycle changes to it.
 * Touches, pause and orientation changes arrive on the UI thread. They are wrapped in small
 * Runnable events and passed to queueEvent, so the renderer's methods run on the GL thread.
 * Requests going the other way, such as settings, help, gallery and toasts, go back through the
 * activity's UI-thread methods.
 */
package com.nortara.bluristic;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

public class GameView extends GLSurfaceView {
    MainActivity            activity;
    public MyRenderer       renderer;



    public GameView(MainActivity activity) {
        super(activity);
        this.activity = activity;
        setEGLContextClientVersion(2);
        // With false, the EGL context is not kept while paused, so GL resources may have to be
        // rebuilt after resume.
        setPreserveEGLContextOnPause(false);
        try {
           // Asks for 8-bit RGBA with a 16-bit depth buffer and no stencil. Any exception is
           // swallowed, leaving the default chooser in place.
           setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        }catch (Exception e){
        }
        // The chooser must be set before this, because GLSurfaceView rejects chooser changes once
        // setRenderer has run.
        renderer = new MyRenderer(activity, this);
        setRenderer(renderer);
    }

    public void openSettings() {
       activity.openSettingsOnUi();
    }

    public void showToast(String message, Boolean longDuration) {
        activity.showToastOnUi(message, longDuration);
    }
    public void openHelp() {
        activity.openHelpOnUi();
    }
    public void openGallery() {
        activity.openGalleryOnUi();
    }

    public void onPause() {
        super.onPause();
        if (renderer != null)
            queueEvent(new PauseEvent(this));

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        super.onTouchEvent(event);
        int action=event.getAction();

        if(renderer != null) {
            int x = (int) event.getX();
            int y = (int)event.getY();
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    queueEvent(new TouchDownEvent(this, x, y));
                    break;
                case MotionEvent.ACTION_UP:
                    queueEvent(new TouchUpEvent(this, x, y));
                    break;
                case MotionEvent.ACTION_MOVE:
                    queueEvent(new TouchMoveEvent(this, x, y));
                    break;
            }
        }
        // Returning true claims the whole gesture, so the MOVE and UP events that follow a DOWN
        // keep arriving here.
        return true;
    }

    public void setOrientation(int mode) {
        if(renderer != null)
            queueEvent(new OrientationEvent(this, mode));
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);

    }
}
