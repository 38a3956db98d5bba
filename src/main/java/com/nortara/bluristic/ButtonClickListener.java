/*
 * Click handler that sends any tap on its view to the settings screen's privacy-policy opener.
 */
package com.nortara.bluristic;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final Settings          settings;
    ButtonClickListener(Settings s) {
        settings = s;
    }


    public void onClick(View view) {
        settings.openPrivacyPolicy();
    }
}
