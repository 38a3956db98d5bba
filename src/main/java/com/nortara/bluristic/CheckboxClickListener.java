/*
 * Forwards each click, together with the clicked view itself, to the settings screen's checkbox
 * handler.
 */
package com.nortara.bluristic;

import android.view.View;

class CheckboxClickListener implements View.OnClickListener {
    final Settings          settings;
    CheckboxClickListener(Settings s) {
        settings = s;
    }


    public void onClick(View view) {
        settings.onCheckboxClicked(view);
    }
}
