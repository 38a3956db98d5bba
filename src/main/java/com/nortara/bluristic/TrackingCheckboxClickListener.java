/*
 * Forwards each click, with the clicked view, to the settings screen's tracking-checkbox handler
 * instead of the general checkbox handler.
 */
package com.nortara.bluristic;

import android.view.View;

class TrackingCheckboxClickListener implements View.OnClickListener {
    final   Settings        settings;

    TrackingCheckboxClickListener(Settings s) {
        settings = s;
    }


    @Override
    public void onClick(View v) {
        settings.onCheckboxClickedTracking(v);
    }
}
