/*
 * Writes a rendered bitmap to a file on an AsyncTask worker thread and reports the outcome by
 * toast. doInBackground calls saveBitmap, which picks PNG or JPEG from the renderer's savePng
 * flag. saveBitmap then broadcasts a media scan for the file and recycles the bitmap.
 * onPostExecute turns the returned flag into a result toast. The renderer supplies the output
 * file, the flags and the message sink.
 */
package com.nortara.bluristic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

class SaveImageTask extends AsyncTask {
    final   MyRenderer renderer;
    SaveImageTask(MyRenderer r) {
        super();
        renderer = r;
    }
    /**
     * Only bitmaps[0] is written, and it is recycled at the end, so callers must not use it
     * afterwards. Returns true when the bitmap was written and no step raised.
     */
    protected Boolean saveBitmap(Bitmap... bitmaps) {
        File file = renderer.createOutputFile(1);
        FileOutputStream stream = null;
        Boolean error = false;

        try {
            stream = new FileOutputStream(file);
            // PNG is lossless and ignores the quality value, while for JPEG 100 is the least lossy
            // setting.
            if(renderer.savePng)
                error = !bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, stream);
            else
                error = !bitmaps[0].compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            error = true;
            if (stream != null)
                try { stream.close(); } catch (Exception c) { }
        }
        // While showHint is set, this in-task toast is skipped and the flag is cleared, so only
        // that one save goes without it.
        if(!renderer.showHint) {
            if (error)
                renderer.messages.showToast("Couldn`t save image", true);
            else
                renderer.messages.showToast("image saved", false);
        } else
            renderer.showHint = false;
        // The scan request is sent whether or not the write succeeded, asking the media scanner to
        // index the file so it shows up in galleries.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(Uri.fromFile(file));

        renderer.activity.sendBroadcast(mediaScanIntent);
        bitmaps[0].recycle();

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        return !error;
    }

    protected void showSaveResult(Boolean res) {
        if(res) {
            renderer.messages.showToast("image saved", false);
        } else
            renderer.messages.showToast("Couldn`t save image", true);
    }

    protected Object doInBackground(Object[] params) {
        return saveBitmap((Bitmap[])params);
    }

    protected void onPostExecute(Object result) {
        showSaveResult((Boolean) result);
    }
}
