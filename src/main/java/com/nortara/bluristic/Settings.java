/*
 * Builds a settings screen at runtime, with one row per option holding a label, an icon and a
 * check box, and keeps the boxes in step with the SharedPreferences file BluristicSave1. The
 * arrays resourceSuffixes, preferenceKeys, defaultValues and labels are parallel by index, and
 * enabled marks which indices get a row. onCreate builds the rows, onResume loads each box from
 * its key, and every click writes all shown boxes back through saveSettings. The SD card option
 * also searches for removable storage and stores its path.
 */
package com.nortara.bluristic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.nortara.bluristic.storage.StorageLocation;
import com.nortara.bluristic.storage.StorageUtils;

public class Settings extends Activity {
	
	Context context;
	
	/**
	 * All four arrays hold eight entries in the same order; a new option needs an entry in each,
	 * and the loops here assume eight.
	 */
	public static final String[] resourceSuffixes = {"manualsave", "highres", "savepng", "auto", "savesd", "capturebutton", "playsound", "rotate"};	
	public static final String[] preferenceKeys = {"ManualSave", "HighRes", "SavePng", "Auto", "SaveToSD", "HoldTracking", "PlaySound", "RotateInput"};
	public static final Boolean[] defaultValues = {true, true, false, true, false, true, true, false};
	public static final String[] labels = {"Manual Save", "High Resolution", "Save as Png", "Auto Contrast", "Save to SD Card", "Hold Button during capture", "Play Sounds", "Rotate Camera Input"};
			
	/**
	 * False for options without a row, whose checkBoxes slot stays null.
	 */
	Boolean[] enabled = new Boolean[8];
	CheckBox[] checkBoxes = new CheckBox[8];
	
	 LinearLayout rootLayout;
	 public static SharedPreferences prefs;
	 
	 LinearLayout trackSettingsLayout;
	 CheckBox holdCheckBox;
	 
	 private void showToast(final String message) {
		Toast.makeText(context  , message, Toast.LENGTH_SHORT).show();
	 }
	 
	 /**
	  * Only shown options are written, so a hidden option keeps its stored value; commit writes
	  * synchronously.
	  */
	 private void saveSettings() {
		 SharedPreferences.Editor spe = prefs.edit();
		 
		 for (int i = 0; i < 8; ++i)
			 if (enabled[i]) {
				 spe.putBoolean(preferenceKeys[i], checkBoxes[i].isChecked());
			 }
		 
		 spe.commit();
	 }
	 
	 
	 public void openPrivacyPolicy() {
		 Intent myIntent = new Intent(this, Privacy.class);
		 startActivity(myIntent);
	 }
	 
	 /**
	  * The View parameter gives the signature Android needs for a layout onClick handler.
	  */
	 public void fin(View v) {
		 finish();
	 }
	 
    public void hideTrackSettings(View v) {
    	// INVISIBLE hides the layout but keeps its space.
    	trackSettingsLayout.setVisibility(View.INVISIBLE);
	}
	
    public void letsvote(View v) {
    	final String appPackageName = "com.nortara.bluristic"; 
    // A device with no app for market links throws ActivityNotFoundException, which is ignored, so
    // the tap does nothing.
    try { 
		     startActivity(new Intent(Intent.ACTION_VIEW, 
		          Uri.parse("market://details?id=" + appPackageName)));      
		} catch (ActivityNotFoundException anfe) {}
}
    
	public void onCheckboxClicked(View view) {
	    boolean checked = ((CheckBox) view).isChecked();
	    
	    // Boxes are found by identity against the checkBoxes slots; a hidden option's slot is null
	    // and never matches.
	    if (checkBoxes[1] == view) {
	    	if (checked)
		    	showToast("2048 x 1364 pixel");
		    else
		    	showToast("1024 x 682 pixel");
	    }
	    
	    if (checkBoxes[5] == view) {
	    	if (checked)
		    	showToast("Hold Button during capture");
		    else
		    	showToast("Tap again to stop capture.");
	    }
	    
	    // Only turning the SD option on triggers the search; turning it off just saves.
	    if (checked && checkBoxes[4] == view) {
	    	Boolean foundRemovable = false;
	    	String loc = "";
	    	
	    	StorageLocation[] externLocs = StorageUtils.getStorageLocations(null, true, true, true);
	    	for (int i = 0; i < externLocs.length; ++i) {
	    		// The last removable, readable location in the list wins.
	    		if (externLocs[i].isRemovable() && externLocs[i].isReadable()) {
	    			foundRemovable = true;
	    			loc = externLocs[i].getFile().getPath();
    			}       
	    	}
	    	
	    	if (foundRemovable) {
	    		StorageUtils.getDefaultLocation().toString();
		        showToast(loc);
		        
		        SharedPreferences.Editor spe = prefs.edit();
		        spe.putString("SaveToSDFolder", loc);
		        spe.commit();
			}
	    	else {
	    		showToast("No external SD Card found");
	    		// The box is cleared before saveSettings runs below, so false is what gets stored.
	    		checkBoxes[4].setChecked(false);
			}
	    }
	    
	    // Every shown box is saved on each click, not just the one clicked.
	    saveSettings();
	}
	
	public void onCheckboxClickedTracking(View view) {
	    saveSettings();
	}
	    
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// Measured on a new Canvas, and used below to decide whether High Resolution is offered.
    	Canvas cv = new Canvas();
    	int maximumBitmapWidth = cv.getMaximumBitmapWidth();
        
        context = this;
             
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.settings_layout);
        
        Display display = getWindowManager().getDefaultDisplay(); 
        Point displaySize = new Point();
        display.getSize(displaySize);
        
        int w = displaySize.x;
        int h = displaySize.y;
         
        prefs = this.getSharedPreferences("BluristicSave1", Context.MODE_PRIVATE);
        
        float scale = getResources().getDisplayMetrics().density;
        
        // Sizes are in dp converted by density: at density 2 the inset is 60 px when height
        // exceeds width, and 200 px otherwise.
        int inset = (h > w) ? (int)(30 * scale) : (int)(100 * scale);
                
        int textSize = 16;
        int textWidth = (h > w) ? (int)(200 * scale) : (int)(220 * scale);
        int checkWidth = (int)(20 * scale);
        int buttonMargin = (int)(16 * scale);
        int settingsHeight = (int)(55 * scale);
        int paddingTop = (int)(10 * scale);
        int paddingBottom = (int)(10 * scale);
        int iconSize = (int)(27 * scale);

       rootLayout = findViewById(R.id.mylinearlayout);
       
       trackSettingsLayout = findViewById(R.id.LinearTracking);
       
       // The tracking panel starts hidden.
       hideTrackSettings(null);
       
       holdCheckBox = findViewById(R.id.checkHold);
       holdCheckBox.setOnClickListener(new TrackingCheckboxClickListener(this));
            
       TextView tv = findViewById(R.id.textSettings);
       tv.setPadding(inset, 0, 0, 0);
       
       for (int i = 0; i < 8; ++i)
    	   enabled[i] = true;
       
       // High resolution is only offered when the device supports wide enough bitmaps
       if (maximumBitmapWidth < 1500)
            enabled[1] = false;
        
        
        // Rows are added in index order, so hidden options leave no gap.
        for (int i = 0; i < 8; ++i) {
     	   
     	   if (enabled[i]) {
     		   
	     	   LinearLayout linearLayout = new LinearLayout(this);
	     	   linearLayout.setOrientation(LinearLayout.HORIZONTAL);
	     	   
	     	    LinearLayout.LayoutParams mLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	     	    		settingsHeight);
	     	    mLayoutParam.setMargins(0, 0, 0, buttonMargin);
	     	    linearLayout.setLayoutParams(mLayoutParam);
	     	    linearLayout.setPadding(inset, paddingTop, 0, paddingBottom);
	     	   linearLayout.setBackgroundColor(Color.parseColor("#dddddd"));
	     	
	     	   
       		TextView textView = new TextView(this);
       		textView.setText(labels[i]);
       		textView.setTextSize(textSize);
       		textView.setLayoutParams(new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.FILL_PARENT));

       		textView.setGravity(Gravity.CENTER_VERTICAL);

       		linearLayout.addView(textView);
	       	
	       	ImageView imageView = new ImageView(this);
	       	imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	       	
	       	LinearLayout.LayoutParams imageViewLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
	       	imageViewLayout.gravity = Gravity.CENTER;
	       	
	       	String resourceName = "settings_" + resourceSuffixes[i];
	       	// Icons are looked up by name, settings_ plus the suffix, among this package's
	       	// drawables.
	       	int resource = getResources().getIdentifier(resourceName, "drawable", this.context.getPackageName());
	       	imageView.setImageResource(resource);
	       	imageView.setLayoutParams(imageViewLayout);
	       	linearLayout.addView(imageView);
	       	
       		checkBoxes[i] = new CheckBox(this);
       		LinearLayout.LayoutParams llparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
       		llparams.setMargins(checkWidth, 0, 0, 0);
       		llparams.gravity = Gravity.CENTER;
       		checkBoxes[i].setLayoutParams(llparams);
       		
       		// Each row's box gets its own listener; its checked state is filled in onResume, not
       		// here.
       		checkBoxes[i].setOnClickListener(new CheckboxClickListener(this));
       		
	       	linearLayout.addView(checkBoxes[i]);
	       	rootLayout.addView(linearLayout);
     	   }
        }

     // The privacy button goes last, below the option rows.
     Button button = new Button(this);
     button.setText("Privacy Policy");
     button.setBackgroundColor(Color.parseColor("#ffcda8"));
     LinearLayout.LayoutParams butLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, settingsHeight);
     button.setLayoutParams(butLayout);
     button.setOnClickListener(new ButtonClickListener(this));
     rootLayout.addView(button);
    }
	 

	 @Override
	    protected void onResume() {
		super.onResume();
	
		for (int i = 0; i < 8; ++i) {
			if (enabled[i]) {
				// A key never saved yet falls back to defaultValues. This runs after onCreate, so
				// the boxes exist, and it reloads the stored values on each return to the screen.
				checkBoxes[i].setChecked(prefs.getBoolean(preferenceKeys[i], defaultValues[i]));
			}
		}
	 }
	 
	 @Override
	    protected void onStop() {
	        super.onStop();
	    }
}
