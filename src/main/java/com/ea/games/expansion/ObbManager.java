package com.ea.games.expansion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Base class for handling the OBB file
 */
public abstract class ObbManager {
	/**
	 * Request code for the downloader's activity result; it must not clash with other request
	 * codes handled by the same activity.
	 */
	public static final int RC_OBB_DOWNLOADER = 5894667;
	static boolean initialized;
	static ObbManager instance;

	public ObbManager() {
	}

	boolean mDebugLog = false;
	String mDebugTag = null;

	/** Enable or disable logging */
	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
		if (mDebugLog)
			debugLog("Debug log enabled, tag: " + mDebugTag);
	}

	/** Log debug message. */
	protected void debugLog(String message) {
		if (mDebugLog) {
			Log.d(mDebugTag + ": " + debugTag(), "ObbManager: " + message);
		}
	}

	public static ObbManager instance()
	{
		return instance;
	}

	public static void instantiate(Context context)
	{
		if(!initialized)
		{
			try
			{
				// The class name is fixed here rather than read from resources. Its absence is
				// treated as normal and logged only at debug level.
				Class<?> clazz = Class.forName("com.ea.games.google.expansion.ObbManager");
				instance = (ObbManager)clazz.newInstance();
			}
			catch (Exception e)
			{
				Log.d("ObbManager base", "ObbManager is not used. ObbManager class does not exist");
				instance = new ObbManager() {
					@Override public void onCreate(Activity activity) {}
					@Override public void checkObbAvailability(Activity activity) {}
					@Override public void onDestroy(Activity activity) {}
					@Override public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {}
					// The stub path names no real location; isObbMounted returns false alongside
					// it, so check that first.
					@Override public String getMountedObbPath() { return "stub_path"; }
					@Override protected String debugTag() { return "ObbManagerStub"; }
					@Override public boolean isObbMounted() { return false; }
				};
			}

			// Set even after a fallback, so the stub is kept and the class lookup never runs
			// again.
			initialized = true;
		}
	}

	/**
	 * Return mounted path of OBB content
	 */
	public abstract String getMountedObbPath();

	/**
	 * Check if OBB file is mounted
	 */
	public abstract boolean isObbMounted();

	/**
	 * Activity method. To be invoked by onCreate
	 */
	public abstract void onCreate(Activity activity);

	/**
	 * Activity method. To be invoked by onDestroy
	 */
	public abstract void onDestroy(Activity activity);

	/**
	 * Activity method. To be invoked by onActivityResult
	 */
	public abstract void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent);

	/**
	 * Entry point to interface of this class.
	 * Checks whether the OBB file is available.
	 */
	public abstract void checkObbAvailability(Activity activity);

	protected abstract String debugTag();
}
