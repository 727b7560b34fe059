/*
 * Counts launches in a private preferences file and, once seven launches have been counted and
 * three days have passed since the first one, shows a dialog asking for a rating. The Rate and No
 * thanks buttons set a flag that stops all later counting and prompting. Later leaves the counters
 * where they are, so every launch after that asks again.
 */
package com.velvevex.android.camera;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.muxixihe.instasplitpicHD.R;

/**
 * Asks once for a rating, after both a number of launches and a number of days since the first
 * launch have passed.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DATE_FIRST_LAUNCH = "date_firstlaunch";

	static final int DAYS_UNTIL_PROMPT = 3;
	static final int LAUNCHES_UNTIL_PROMPT = 7;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The stored value counts earlier launches, and adding one includes this launch, so the
		// seventh call is the first one that can prompt.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		long firstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
		// Zero means no first launch was stored yet, so this launch's time starts the three-day
		// wait.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
		}
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(DATE_FIRST_LAUNCH, firstLaunch).commit();

		// Three days is 3 × 86,400,000 ms = 259,200,000 ms; the 24L keeps the whole product in
		// long arithmetic.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final DialogInterface.OnClickListener stopAsking = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
				dialog.dismiss();
			}
		};
		new AlertDialog.Builder(context)
		.setTitle("Rate " + context.getString(R.string.app_name))
		.setMessage("If you enjoy this app, please take a moment to rate it. Thanks for your support!")
		.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + context.getPackageName())));
				// Rating counts as an answer too, so it stops later prompts the same way No thanks
				// does.
				stopAsking.onClick(dialog, which);
			}
		})
		.setNeutralButton("Later", null)
		.setNegativeButton("No thanks", stopAsking)
		.show();
	}
}
