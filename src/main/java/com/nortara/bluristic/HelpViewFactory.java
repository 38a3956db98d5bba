/*
 * Supplies the views for an image switcher: each makeView call returns a new ImageView, built on
 * Help's application context, that fills its parent and scales its image to fit centred.
 */
package com.nortara.bluristic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

class HelpViewFactory implements ViewSwitcher.ViewFactory {
	
	final Help help;
	
	 HelpViewFactory(final Help h) {
		help = h;
	}	 
	 
    public View makeView() {
	    ImageView iView = new ImageView(help.getApplicationContext());
	    iView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	    iView.setLayoutParams(new 
	    ImageSwitcher.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
	    FrameLayout.LayoutParams.MATCH_PARENT));
	    return iView;  
    }
}
