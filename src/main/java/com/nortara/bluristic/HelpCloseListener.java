/*
 * Click listener that closes the Help activity it was given by calling finish on it.
 */
package com.nortara.bluristic;

import android.view.View;

class HelpCloseListener implements View.OnClickListener{
	
	final Help help;
	
	HelpCloseListener(final Help h) {
		help = h;
	}
	
	public void onClick(View v)
    {	       	
		help.finish();
    }
}
