/*
 * Runs the home screen. onCreate builds the controller, caches ads, wires the play button, shows
 * the level and fills the promo list, then asks the controller for a gift. The controller calls
 * back through onFinish, giftReady and ready, which update the list adapter or show a dialog. A
 * ViewFlipper switches between the home view and a quit confirmation, and back presses toggle
 * between them. The static analytics helpers use the tracker assigned in onCreate, and
 * SharedPreferences hold the credit count and a one-time promotion flag.
 */
package com.bradaro.logoquiz.activity.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.bradaro.logoquiz.R;
import com.bradaro.logoquiz.activity.home.adapter.HomeListAdapter;
import com.bradaro.logoquiz.activity.quiz.QuizActivity;
import com.bradaro.logoquiz.controller.ActivitiesManager;
import com.bradaro.logoquiz.controller.home.ZaldeNiaListener;
import com.bradaro.logoquiz.controller.home.HomeController;
import com.bradaro.logoquiz.controller.home.OnFinishDownloadedListener;
import com.bradaro.logoquiz.model.home.ZaldeNiaPromo;
import com.bradaro.logoquiz.model.home.Promo;
import com.mopub.mobileads.MoPubView;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;

import java.util.List;

public class HomeActivity extends Activity implements OnFinishDownloadedListener, HomeController.GiftListener, ZaldeNiaListener {

	private ViewFlipper viewFlipper;
	
	private HomeController controller;
	
	private HomeListAdapter adapter;

	/**
	 * True while the flipper shows the quit confirmation; the back key and the No button set it
	 * back to false.
	 */
	private boolean quit;
	
	public static final String CREDIT_KEY = "CREDIT";

	public static GoogleAnalytics mGAinstance;
	/**
	 * Assigned in every onCreate and read by the static trackScreen and trackEvent.
	 */
	public static Tracker mGAtracker;
	
	/**
	 * Kept so onDestroy can dismiss a gift dialog that is still showing.
	 */
	private AlertDialog dialog;

    String ref;
    /**
     * Copy of the stored PROMOTION_KEY flag, valid only after loadPromote has run.
     */
    public boolean promoMode;
    private static final String promoKey = "PROMOTION_KEY";
    public boolean promo;

	private MoPubView moPubView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGAtracker = EasyTracker.getInstance(this); 
		
		ActivitiesManager.addActivity(this);
		setContentView(R.layout.activity_home);
		
		// Passes this activity in every argument, so the controller's results come back to the
		// listener methods below.
		controller = new HomeController(HomeActivity.this, this, this);
		
		AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY"); 
		AdBuddiz.cacheAds(this); // this = current Activity
	    
		viewFlipper = (ViewFlipper) findViewById(R.id.home_view_flipper);
		
		View play = findViewById(R.id.home_activity_image_play);
		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this, QuizActivity.class);
				startActivity(intent);
				// Finishing removes home from the back stack, so leaving the quiz does not return
				// here unless home is started again.
				finish();
			}
		});
		
		int level = controller.getLevel();
		TextView levelText = (TextView) findViewById(R.id.home_activity_level);
		levelText.setText(getString(R.string.Level) + " " + Integer.toString(level));
		
		// Fills the list at once; onFinish later swaps in the downloaded promos.
		List<Promo> promos = controller.retrievePromo(true);
		
		adapter = new HomeListAdapter(getApplicationContext(), promos, "home");
		
		ListView list = (ListView) findViewById(R.id.home_activity_list);
		list.setAdapter(adapter);	
		
		// Any gift found is delivered through giftReady.
		controller.checkGift(this);

        Intent intent = getIntent();
        intent.getData();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String temp = preferences.getString("ga_campaign",null);
        String aotd = "appoftheday";
		
		// The coin grant runs only when the stored "ga_campaign" is exactly "appoftheday", and
		// only once: after setPromoMode stores PROMOTION_KEY as true, promoMode reads true on later
		// launches.
		if(temp!=null&& temp.equals(aotd)) {
			loadPromote();
            if(!promoMode) {
                setPromoMode();
                saveCredits();
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                ad.setMessage("Thanks to App Of The Day, you now have 720 coins !");
                ad.setTitle("App of the day");
                ad.show();
            }
		}

	}

    /**
     * Sets CREDIT to exactly 720 rather than adding to the current balance; commit writes
     * synchronously before the dialog appears.
     */
    private void saveCredits() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        int credit = 720;

        SharedPreferences.Editor ed = preferences.edit();
        ed.putInt(CREDIT_KEY, credit);
        ed.commit();
    }

    public void loadPromote() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false when the key is absent, so the first qualifying launch takes the grant
        // branch.
        promoMode = preferences.getBoolean(promoKey,false);
    }
    /**
     * Stores the flag before the credits are written, which blocks the grant on every later
     * launch.
     */
    public void setPromoMode() {
        promoMode = true;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putBoolean(promoKey,promoMode);
        ed.commit();
    }
    
	@Override
	protected void onStart() {
		super.onStart();
		if (EasyTracker.getInstance(this) != null) {
			EasyTracker.getInstance(this).activityStart(this);
        }
	    
		trackScreen("Home");
	}
	
	@Override
	public void onBackPressed() {
		if (!quit) {
			quit = true;
			// Moves from the home child to the quit layout, which relies on the flipper's child
			// order.
			viewFlipper.showNext();
			RelativeLayout quitLayout = (RelativeLayout) findViewById(R.id.home_quit_layout);
			// Each entry into the quit state fetches the ad view again and loads a new ad;
			// onDestroy destroys the last one.
			moPubView = (MoPubView) quitLayout.findViewById(R.id.quit_layout_adview);
			moPubView.setAdUnitId(getString(R.string.app_mopub_id));
			moPubView.loadAd();
			
			View yes = quitLayout.findViewById(R.id.quit_layout_yes_button);
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					trackEvent("behavior","Quit");
					// Closes every activity registered with the manager, including this one, which
					// registered in onCreate.
					ActivitiesManager.finishActivities();
				}
			});
			
			View no = quitLayout.findViewById(R.id.quit_layout_no_button);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					quit = false;
					trackEvent("behavior","Cancel quit");
					viewFlipper.showPrevious();
				}
			});
						
		} else {
			// A second back press acts like the No button.
			quit = false;
			trackEvent("behavior","Cancel quit");
			viewFlipper.showPrevious();
		}
	} 
	
	@Override
	public void onPause(){
		
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Runs on every resume; a found promo arrives through ready.
		controller.checkForZaldeNia();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (EasyTracker.getInstance(this) != null) {
			EasyTracker.getInstance(this).activityStop(this);
        }
	}
	
	@Override
	public void onFinish() {
		List<Promo> newPromo = controller.getDownloadedPromo();
		// Replaces the list's contents with the downloaded promos.
		adapter.setElements(newPromo);
	}

	@Override
	public void giftReady() {		
		dialog = controller.getGiftPopUp();
		// Skips showing a dialog window on an activity that is finishing.
		if (dialog != null && !isFinishing()) {
			dialog.show();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the dialog before the window goes away and tells the controller it closed
		// without confirmation.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			controller.dismissDialogWithoutConfirmation();
		}
		
		if (moPubView != null) {
			moPubView.destroy();
		}
		
		super.onDestroy();
	}
	
    public static void trackScreen(String view) {
		   // If onCreate has not yet set the tracker, the NullPointerException is caught and
		   // nothing is sent.
		   try {
		      
			   // Sets the screen name on the tracker, so the app-view hit sent next, and later
			   // hits, carry it.
			   mGAtracker.set("&cd", view);
			   
			   mGAtracker.send(MapBuilder.createAppView().build());
		   } catch (NullPointerException e) {
		     
		   }
	}
    
    public static void trackEvent(String event,String label) {
 	   try {
 	      
 		   // The category is always "behavior" and the event argument becomes the action;
 		   // trackEvent("behavior","Quit") sends category behavior, action behavior, label Quit
 		   // and a null value.
 		   mGAtracker.send(MapBuilder.createEvent("behavior", event, label, null).build());
 	   } catch (NullPointerException e) {
 	     
 	   }
 }

	@Override
	public void ready(ZaldeNiaPromo zaldenia) {
		// Adds the promo to the list, then tells the controller it has been consumed.
		adapter.addZaldeNia(zaldenia);
		controller.consumeZaldeNia();
		
	}

}
