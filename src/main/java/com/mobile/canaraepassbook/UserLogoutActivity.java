/*
 * On creation, shows a rating dialog the user cannot cancel over the splash layout.
 * handleRatingAction stores the chosen rating together with the current week of the year. It then
 * clears the customer id and session token on AppFonts. Next it opens either a store page or
 * EbookSplashActivity in a fresh task and finishes.
 */
package com.mobile.canaraepassbook;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.Calendar;

import unnamed.AppFonts;
import unnamed.BaseEbookActivity;
import unnamed.ParamMap;
import unnamed.RatingDialogFragment;

public class UserLogoutActivity extends BaseEbookActivity{

	public Activity activity;
	public Context context;

	@Override
	public ParamMap buildRequestPayload(String actionName,
			ParamMap payloadMap) {

		return payloadMap;
	}

	@Override
	public void onResponse(String actionName,
			ParamMap payloadMap) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			setContentView(R.layout.bank_splash);

			activity = this;
			context = this;

			DialogFragment dialogFragment = new RatingDialogFragment();
			// Not cancellable, so the screen can only be left through a choice in the dialog.
			dialogFragment.setCancelable(false);
			dialogFragment.show(getFragmentManager(), "");

		} catch (Exception ee) {

		}
	}

	@SuppressWarnings("deprecation")
	public void handleRatingAction(String actionCode, String actionValue) {
		if (actionCode.equalsIgnoreCase("RATING")) {
			
	    	Calendar cal = Calendar.getInstance();
	        // WEEK_OF_YEAR runs from 1 to 53. For example, "PLAYSTORE" in week 12 is saved as
	        // "PLAYSTORE@@@12".
	        int week = cal.get(Calendar.WEEK_OF_YEAR);                	      
			
			saveRate(activity, actionValue + "@@@" + week);
			
			if(actionValue.equalsIgnoreCase("PLAYSTORE")){
				AppFonts.customerId = null;
				AppFonts.sessionToken = null;
				try {

					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(AppFonts.updateUrl));
					// CLEAR_TASK with NEW_TASK starts the target in a new task, so Back does not
					// return to this app's earlier screens.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					this.finish();
					
				} catch (ActivityNotFoundException anfe) {
					// Used when no installed app handles updateUrl; the store address is built
					// from this app's package name.
					Intent intent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id="
									+ this.getPackageName()));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					this.finish();

				} catch (Exception exception) {

					// Any other failure to open the store falls back to the splash screen, after
					// clearing the session again.
					AppFonts.customerId = null;
					AppFonts.sessionToken = null;

					Intent intent = new Intent(activity,
							EbookSplashActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					this.finish();
				}
			}else{
				
				// Any rating other than "PLAYSTORE" clears the session and returns to the splash
				// screen.
				AppFonts.customerId = null;
				AppFonts.sessionToken = null;

				Intent intent = new Intent(activity,
						EbookSplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				this.finish();
			}			
		}
	}
}
