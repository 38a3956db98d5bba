/*
 * Tutorial screen that pages through twelve steps, each showing a drawable named tut_ plus one
 * more than the step and the matching entry of pageTexts. Touches call showPage, which moves and
 * clamps the step, swaps the image with a fade, and fills the headline and welcome texts only on
 * the first and last pages. A first-time count below 2 in the shared preferences selects the Skip
 * label and makes the last page turn the button into Start. The skip button gets a
 * HelpCloseListener and the image switcher a HelpViewFactory.
 */
package com.nortara.bluristic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.TextView;

public class Help extends Activity {

	Context appContext;
	
	public void fin(View v)
	{
		finish();
	}
	
	public void letsvote(View v)
	{
		 // A missing handler for the market URI raises ActivityNotFoundException, which is
		 // ignored, so the tap then does nothing.
		 Uri uri = Uri.parse("market://details?id=com.nortara.bluristic");
		    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		    try {
		        startActivity(myAppLinkToMarket);
		    } catch (ActivityNotFoundException e) {
		    }
	}
	

	
	// Manage Tutorial Pages	
	
	private ImageSwitcher imageSwitcher;
	
	TextView headlineView;
	TextView welcomeView;
	TextView bodyView;
	Animation fadeInAnimation;
	Animation fadeOutAnimation;
	Button skipButton;
	float touchDownX;
	int step;
	
	boolean showSkipText = true;
	
	/**
	 * Holds twelve entries, indexes 0 to lastPage; the first and last are blank because those
	 * pages show headline and welcome texts instead.
	 */
	private String[] pageTexts = {			// Texts for the tutorial pages, indexed by step
		
		"   ",
			
		"Point the camera on your object.",		
		
		"Hold the capture button. Move the camera slowly to the right.\r\n"
		+"The background will start to blur. Stop holding the capture button if you want to finish.",					
		
		"You have to move the camera through space\r\n"
		+"and always point the phone on your subject.",
		
		"Don`t keep the camera on the same spot during the capture\r\n"
		+ "and don`t loose your subject out of sight.",	
		
		"Try to keep the red dot close to the rectangle during capture.\r\n"
		+ "Otherwise your image borders won`t look nice.",		

		"Find unique contrasty areas for tracking which won`t change much during capture.\r\n"
		+ "The app can`t track a blue sky for example.",		
		

		"You can track moving objects as well.",

		
		"Take care that nothing will overlap your subject during tracking.\r\n"
		+"Brightness differences can also distract your tracking.",

		"You can also let moving objects disappear.",

		"Take a selfie while rotating. This will blur the background.\r\n"
		+"The eyes are a good tracking area.",		

		"   "
	};

	
	int lastPage = 11;

	/**
	 * Keeps step within 0..lastPage, so swiping past either end shows the same page again.
	 */
	private void showPage(int delta) {
		step += delta;

		if (step <= 0) {
			step = 0;
		}
		else
		{

			if (step >= lastPage) {
				step = lastPage;
				if (showSkipText)
					skipButton.setText("Start");
			}
		}

		String packageName = appContext.getPackageName();
		// Step 0 maps to tut_1 and step 11 to tut_12, so a new page needs both a drawable and a
		// pageTexts entry.
		int imageResourceId = appContext.getResources().getIdentifier("tut_"+(step+1), "drawable", packageName);

		imageSwitcher.setImageResource(imageResourceId);

		bodyView.setText(pageTexts[step]);

		if (step == 0 || step == lastPage) {

			if (step == 0)
			{
				headlineView.setText("Welcome to Bluristic");
				welcomeView.setText("Thank you for purchasing the app.\nThis quick tutorial shows what you can do with Bluristic.");
			}
			if (step == lastPage) {

				headlineView.setText("That`s it");
				welcomeView.setText("Have fun with Bluristic and thank you for sharing. ( #Bluristic )");
			}
		} else {
			// Middle pages clear both texts so the first or last page's wording does not linger.
			headlineView.setText("");
			welcomeView.setText("");
		}

	}
	
	
	@Override
	public boolean onTouchEvent(MotionEvent touchevent) {
		switch (touchevent.getAction()) {
		// remember where the touch started
		case MotionEvent.ACTION_DOWN: {
			touchDownX = touchevent.getX();
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Only taps and swipes to the left go forward: with a touch-down at 100, lifting at
			// 120 gives 100 > 80 and the next page, while lifting at 150 gives 100 > 110 false and
			// the previous one.
			float currentX = touchevent.getX();

			// a tap or a swipe to the left shows the next page, a swipe to the right the previous one
			if (touchDownX > currentX - 40.0f)
			{
				showPage(1);
			}
			else
			{
				showPage(-1);
			}
			break;
		}
		}
		return false;
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// step must be 0 before showPage(0) below so the tutorial opens on the welcome page.
		step = 0;
		appContext = this;

		super.onCreate(savedInstanceState);

		// Set fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.tutorial_layout);

		skipButton = findViewById(R.id.buttonSkip);
		
		// Reads the same preferences file and first-time counter that MainActivity writes.
		SharedPreferences prefs = getSharedPreferences("BluristicSave1", Context.MODE_PRIVATE);
		int firstTimeCount = prefs.getInt("FirstTimeCount", 0);

		// Different texts for owner/first start
		if (firstTimeCount < 2) {
			showSkipText = true;
			skipButton.setText("Skip");
		} else {
			showSkipText = false;
		}

		headlineView = findViewById(R.id.textViewUber);
		welcomeView = findViewById(R.id.textViewWelcome);
		bodyView = findViewById(R.id.textViewText);
		bodyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		imageSwitcher = findViewById(R.id.imageSwitcher);

		skipButton.setOnClickListener(new HelpCloseListener(this));
		
		// The factory must be set before any setImageResource call, since the switcher builds its
		// views from it.
		imageSwitcher.setFactory(new HelpViewFactory(this));

		// relative animations. Use the system defined animation resources
		fadeInAnimation = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out);

		imageSwitcher.setInAnimation(fadeInAnimation);
		imageSwitcher.setOutAnimation(fadeOutAnimation);

		String packageName = appContext.getPackageName();
		int imageResourceId = appContext.getResources().getIdentifier("tut_"+(step+1), "drawable", packageName);

		imageSwitcher.setImageResource(imageResourceId);

		// A zero delta just renders the current step, filling in the texts and the Skip or Start
		// state.
		showPage(0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
