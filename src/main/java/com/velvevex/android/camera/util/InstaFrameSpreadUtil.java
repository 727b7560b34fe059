/*
 * Keeps two integer counters (edits and starts), a last-update time and a recommended-app list in
 * one private preferences file, each under its own key. Counters are read back as decimal strings,
 * raised by a read followed by a write, and reset by writing zero. The app list is stored as Gson
 * JSON and rebuilt with a TypeToken, which keeps its element type. checkApkExist asks the package
 * manager whether a package is installed.
 */
package com.velvevex.android.camera.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.muxixi.android.commonandroid.data.NormalAlertDO;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor's counters and the recommended apps, kept in the app's SharedPreferences.
 */
public class InstaFrameSpreadUtil {

	private static final String PREFS_NAME = "InstaFrameSpread";
	private static final String EDIT_TIMES = "editTimes";
	private static final String START_TIMES = "startTimes";
	private static final String LAST_UPDATE_TIME = "lastUpdateTime";
	private static final String RECOMMAND_APPS = "recommandApps";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Returns the count as text, or "0" when the key was never written.
	 */
	private static String getCount(Context context, String key) {
		return String.valueOf(prefs(context).getInt(key, 0));
	}

	private static void setCount(Context context, String key, int count) {
		// commit writes synchronously, so the new value is stored before the method returns.
		prefs(context).edit().putInt(key, count).commit();
	}

	/**
	 * Adds one to the stored value, counting from 0 when the key is missing; example: a stored 7
	 * becomes 8.
	 */
	private static void addOne(Context context, String key) {
		setCount(context, key, prefs(context).getInt(key, 0) + 1);
	}

	public static String getEditTimes(Context context) {
		return getCount(context, EDIT_TIMES);
	}

	public static void countAndSaveEditTimes(Context context) {
		addOne(context, EDIT_TIMES);
	}

	public static void clearEditTimes(Context context) {
		setCount(context, EDIT_TIMES, 0);
	}

	public static String getStartTimes(Context context) {
		return getCount(context, START_TIMES);
	}

	public static void countAndSaveStartTimes(Context context) {
		addOne(context, START_TIMES);
	}

	public static void clearStartTimes(Context context) {
		setCount(context, START_TIMES, 0);
	}

	public static long getLastUpdateTime(Context context) {
		return prefs(context).getLong(LAST_UPDATE_TIME, 0);
	}

	public static void setLastUpdateTime(long time, Context context) {
		prefs(context).edit().putLong(LAST_UPDATE_TIME, time).commit();
	}

	public static void saveRecommandAppInfoList(List<NormalAlertDO> list, Context context) {
		prefs(context).edit().putString(RECOMMAND_APPS, new Gson().toJson(list)).commit();
	}

	/**
	 * The list that was saved last, empty when none was saved.
	 */
	public static List<NormalAlertDO> getRecommandAppInfoList(Context context) {
		String json = prefs(context).getString(RECOMMAND_APPS, null);
		if (json == null) {
			return new ArrayList<NormalAlertDO>();
		}
		// The anonymous TypeToken subclass carries List<NormalAlertDO> at run time, which
		// List.class alone could not give Gson.
		return new Gson().fromJson(json, new TypeToken<List<NormalAlertDO>>(){}.getType());
	}

	/**
	 * Whether the package is installed.
	 */
	public static boolean checkApkExist(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra data; only whether the lookup throws matters here.
			context.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
