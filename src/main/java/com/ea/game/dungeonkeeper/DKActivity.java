/*
 * Hosts the Unity game on top of NimbleActivity and connects it to PlatformServices, ObbManager
 * and incoming intents. onCreate sets up PlatformServices with this activity as all four
 * listeners, records why the app was launched, clears and then re-saves any deep link, and starts
 * ObbManager. Lifecycle and activity-result callbacks are passed on to those singletons. Public
 * methods called from Unity post their platform request to the UI thread, and the listener
 * callbacks return results through UnitySendMessage. Launch reason, foreground URL and deep link
 * are written to the private preferences file that getUnityPlayerPrefsEditor opens.
 */
package com.ea.game.dungeonkeeper;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ea.game.dungeonkeeper.utils.FacebookMediator;
import com.ea.game.dungeonkeeper.utils.InGameBrowserActivity;
import com.ea.game.dungeonkeeper.utils.Keyboard;
import com.ea.games.Person;
import com.ea.games.PlatformServices;
import com.ea.games.achievement.AchievementBuffer;
import com.ea.games.achievement.OnAchievementUpdatedListener;
import com.ea.games.achievement.OnAchievementsLoadedListener;
import com.ea.games.expansion.ObbManager;
import com.ea.nimble.plugin.NimbleActivity;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import net.hockeyapp.android.Constants;
import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.UpdateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DKActivity extends NimbleActivity implements PlatformServices.AuthenticationListener, PlatformServices.FriendRequestListener, PlatformServices.LeaderboardUsersRequestListener, PlatformServices.PostScoreListener {

    /**
     * Preference key for the launch reason. Its value is one of the three reason prefixes below;
     * the URL form has the intent data appended.
     */
    private static final String APP_LAUNCH_REASON = "appLaunchReason";
    /**
     * Preference key for the data URI of a browsable intent that reaches the activity while it is
     * already running, through onNewIntent.
     */
    private static final String APP_FOREGROUND_FROM_URL = "appEnterForegroundFromURL";
    private static final String REMOTE_NOTIFICATION_APP_START_REASON = "remoteNotification:";
    private static final String LOCAL_NOTIFICATION_APP_START_REASON = "localNotification:";
    private static final String URL_APP_START_REASON = "url:";
    private static final String BROWSABLE_INTENT_CATEGORY = "android.intent.category.BROWSABLE";

    /**
     * Extra key whose presence marks a launch as coming from a remote push notification.
     */
    private static final String REMOTE_NOTIFICATION_SIGN = "PN_Id";

    /**
     * Preference key for the last URI with the dungeonkeeper scheme. It is removed on every
     * onCreate before the launch intent is checked.
     */
    private static final String DEEP_LINK_PREFS_KEY = "DeepLink";

    // "SendMessage" is called at run-time, so we need to know the GameObject name at run-time.
    private static final String sGameObjectName = "AndroidPlatformServicesController";
    // Achievements
    private AchievementBuffer mAchievements;
    /**
     * Passed to every reportAchievement call. It turns the status code into success or failure and
     * reports that to Unity together with the achievement id.
     */
    OnAchievementUpdatedListener mOnAchievementUpdatedListener = new OnAchievementUpdatedListener() {
        @Override
        public void onAchievementUpdated(int statusCode, String achievementId) {
            Debug.Log.d(TAG, "onAchievementUpdated(): achievementId = " + achievementId + ", statusCode = " + statusCode);
            // STATUS_OK and STATUS_ACHIEVEMENT_UNLOCKED are both reported as success; any other
            // code is a failure.
            boolean success = (PlatformServices.STATUS_OK == statusCode) ||
                    (PlatformServices.STATUS_ACHIEVEMENT_UNLOCKED == statusCode);
            sendReportAchievementResultToUnity(achievementId, success);
        }
    };

    private static final String TAG = "DKActivity";

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // instantiate has to run before instance() is called by setup and by the lifecycle calls
        // that follow.
        PlatformServices.instantiate(this);

        // Registers this activity as the authentication, friend, leaderboard-user and post-score
        // listener, matching the four interfaces the class implements.
        PlatformServices.instance().setup(this, this, this, this);
        PlatformServices.instance().onCreate(this);

        // The launch reason is read from the same getIntent() that processDeeplink receives below.
        checkAppLaunchReason();

        // Clearing first means a deep link saved by an earlier run does not survive;
        // processDeeplink writes a new one only if this launch intent carries a dungeonkeeper URI.
        clearDeepLinkPersistenceStorage();
        processDeeplink(getIntent());

        ObbManager.instantiate(this);
        ObbManager.instance().enableDebugLog(true, "obb: ObbManager");
        ObbManager.instance().onCreate(this);

        // Immersive mode is only available from Android 4.4
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View decorView = getWindow().getDecorView();
            decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {

                    // Re-apply immersive mode once the system bars become visible again.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        // STICKY lets the bars hide again by themselves after a swipe, and the
                        // LAYOUT flags keep the content laid out as if the bars were hidden, so it
                        // does not shift.
                        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Report every touch event as touchscreen input
        if (getAndroidOSVersion() >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // Overwrites the event's original source, such as a mouse or stylus. setSource needs
            // API 12 (HONEYCOMB_MR1), which is why the version check is there.
            ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The local-notification extra Local_Id takes priority over PN_Id when both are present. If
     * neither extra is present and the intent is not browsable, the key is removed, so a reason
     * from an earlier launch is never read again.
     */
    private final void checkAppLaunchReason() {
        Intent intent = getIntent();
        if (intent != null) {
            String appLaunchReason = null;
            SharedPreferences.Editor editor = getUnityPlayerPrefsEditor();

            Bundle b = intent.getExtras();
            if (b != null) {
                if (b.get("Local_Id") != null) {
                    appLaunchReason = LOCAL_NOTIFICATION_APP_START_REASON;

                } else if (b.get(REMOTE_NOTIFICATION_SIGN) != null) { // Android remote push-notifications path
                    appLaunchReason = REMOTE_NOTIFICATION_APP_START_REASON;
                }
            }

            if (appLaunchReason == null) {
                if (intent.hasCategory(BROWSABLE_INTENT_CATEGORY)) {
                    appLaunchReason = URL_APP_START_REASON + intent.getData().toString();
                    editor.putString(APP_LAUNCH_REASON, appLaunchReason);
                } else {
                    editor.remove(APP_LAUNCH_REASON);
                }
            } else {
                editor.putString(APP_LAUNCH_REASON, appLaunchReason);
            }

            // commit writes synchronously, so the stored reason is on disk before onCreate goes
            // on.
            editor.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        PlatformServices.instance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The buffer is released on every stop, so getAchievements returns null until
        // loadAchievements completes again.
        closeAchievementBuffer();
        PlatformServices.instance().onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ObbManager.instance().onDestroy(this);
    }

    /**
     * Nulls the field after closing, so a second call, or a later load, does not close the same
     * buffer twice.
     */
    private void closeAchievementBuffer() {
        if (mAchievements != null) {
            PlatformServices.instance().closeAchievementBuffer(mAchievements);
            mAchievements = null;
        }
    }

    /**
     * Each call returns a new editor on the private preferences file named after the package, so
     * each caller must commit its own editor.
     */
    private final SharedPreferences.Editor getUnityPlayerPrefsEditor() {
        return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE).edit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        SharedPreferences.Editor editor = getUnityPlayerPrefsEditor();
        if (intent.hasCategory(BROWSABLE_INTENT_CATEGORY)) {
            editor.putString(APP_FOREGROUND_FROM_URL, intent.getData().toString());
        } else {
            editor.remove(APP_FOREGROUND_FROM_URL);
        }
        editor.commit();

        processDeeplink(intent);

        super.onNewIntent(intent);
    }

    /**
     * Logs every extra, then acts only when the data URI's scheme equals dungeonkeeper exactly,
     * case-sensitive. A null intent, null data, null scheme or any other scheme returns without
     * writing anything.
     */
    protected void processDeeplink(Intent intent) {
        if (intent == null) {
            return;
        }

        Debug.Log.d(TAG, "DeepLink: processDeeplink()...");

        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Debug.Log.d(TAG, "DeepLink: processDeeplink() extras: key: " + key + ", value: " + extras.get(key));
            }
        } else {
            Debug.Log.d(TAG, "DeepLink: processDeeplink() no extras found");
        }

        Uri uri = intent.getData();
        if (uri == null) {
            Debug.Log.d(TAG, "DeepLink: uri is null");
            return;
        } else {
            Debug.Log.d(TAG, "DeepLink: uri: " + uri);

            String scheme = uri.getScheme();
            if (scheme == null) {
                Debug.Log.d(TAG, "DeepLink: scheme is null");
                return;
            } else {
                Debug.Log.d(TAG, "DeepLink: scheme: " + scheme);
                if (scheme.equals("dungeonkeeper")) {

                    Debug.Log.d(TAG, "DeepLink: saving to prefs");
                    // Store the deep link in the Unity player preferences.
                    final SharedPreferences.Editor editor = getUnityPlayerPrefsEditor();
                    // The URI is saved before the message is sent, so the preference and the
                    // message carry the same string.
                    editor.putString(DEEP_LINK_PREFS_KEY, uri.toString());
                    editor.commit();

                    Debug.Log.d(TAG, "DeepLink: sending to Unity");
                    // Deep links go to a separate GameObject, not to sGameObjectName.
                    UnityPlayer.UnitySendMessage("Deep Linking Controller", "OnDeepLink", uri.toString());
                }
            }
        }

        Debug.Log.d(TAG, "DeepLink: ...processDeeplink()");
    }

    private void clearDeepLinkPersistenceStorage() {
        SharedPreferences.Editor editor = getUnityPlayerPrefsEditor();
        editor.remove(DEEP_LINK_PREFS_KEY);
        editor.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The result is passed to PlatformServices, then the Facebook mediator, then ObbManager,
        // in that order, and each receives it whatever the request code.
        PlatformServices.instance().onActivityResult(requestCode, resultCode, intent);
        onActivityResultPlugins(requestCode, resultCode, intent);
        ObbManager.instance().onActivityResult(this, requestCode, resultCode, intent);
    }

    private void onActivityResultPlugins(int requestCode, int resultCode, Intent intent) {
        // enableFacebook returns true, so FacebookMediator receives every result.
        if (enableFacebook()) {
            FacebookMediator.onDKActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Unlike the request methods, this and getCurrentPlayerId query PlatformServices directly on
     * the calling thread.
     */
    public boolean isSignedIn() {
        return PlatformServices.instance().isSignedIn();
    }

    /**
     * The outcome comes back through onSignInSucceeded or onSignInFailed.
     */
    public void signIn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().beginUserInitiatedSignIn();
            }
        });
    }

    @Override
    public void onSignInFailed(boolean isIntentInProgress) {
        // A true isIntentInProgress is reported as canceled and a false one as failure.
        UnitySendMessage("OnSignIn", isIntentInProgress ? "canceled" : "failure");
    }

    @Override
    public void onSignInSucceeded() {
        UnitySendMessage("OnSignIn", "success");
    }

    public void signOut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().signOut();
            }
        });
    }

    public String getCurrentPlayerId() {
        return PlatformServices.instance().getCurrentPlayerId();
    }

    /**
     * When Unity receives OnAchievementsLoaded, it reads the buffer through getAchievements.
     */
    public void loadAchievements() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().loadAchievements(new OnAchievementsLoadedListener() {
                    @Override
                    public void onAchievementsLoaded(int statusCode, AchievementBuffer achievements) {
                        Debug.Log.d(TAG, "onAchievementsLoaded(): statusCode = " + statusCode);
                        // The new buffer replaces the field, after the old one is closed, even when
                        // statusCode is not STATUS_OK; only STATUS_OK is reported as success.
                        closeAchievementBuffer();
                        mAchievements = achievements;
                        UnitySendMessage("OnAchievementsLoaded", statusCode == PlatformServices.STATUS_OK ? "success" : "failure");
                    }
                });
            }
        });
    }

    /**
     * Null before the first load and again after onStop closes the buffer.
     */
    public AchievementBuffer getAchievements() {
        return mAchievements;
    }

    /**
     * progress_ is forwarded unchanged, and the result reaches Unity as OnReportAchievement
     * through mOnAchievementUpdatedListener.
     */
    public void reportAchievement(final String id_, final double progress_) {
        Debug.Log.d(TAG, "reportAchievement() id " + id_ + ", progress " + progress_);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().reportAchievement(mOnAchievementUpdatedListener, id_, progress_);
            }
        });
    }

    private void sendReportAchievementResultToUnity(String achievementId, boolean success) {
        // Example: a successful update of the id ach_1 sends success:ach_1.
        UnitySendMessage("OnReportAchievement", (success ? "success" : "failure") + ":" + achievementId);
    }

    public void showAchievementsUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().showAchievementsUI();
            }
        });
    }

    public void showLeaderboardsUI() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().showLeaderboardsUI();
            }
        });
    }

    /**
     * The list comes back through onFriendsRetrieved.
     */
    public void loadFriends() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().loadFriends();
            }
        });
    }

    @Override
    public void onFriendsRetrieved(boolean success_, List<Person> friends_) {
        if (success_) {
            // Wraps the array in a data object, so an empty list gives {"data":[]}. Failure sends
            // OnFriendRequestError with an empty argument.
            UnitySendMessage("OnFriendsRetrieved", "{\"data\":" + toJsonString(friends_) + "}");

        } else {
            UnitySendMessage("OnFriendRequestError", "");
        }
    }

    private String toJsonString(List<Person> friends_) {
        // Builds one object per person holding id, name, hasAppInstalled and score. A
        // JSONException ends the loop, and the array built so far is still returned.
        JSONArray jsonArray = new JSONArray();

        try {
            for (Person friend : friends_) {
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("id", friend.getId());
                jsonObject.put("name", friend.getDisplayName());

                jsonObject.put("hasAppInstalled", friend.hasAppInstalled());
                jsonObject.put("score", friend.getScore());

                jsonArray.put(jsonObject);
            }

        } catch (JSONException e) {
            Debug.Log.e(TAG, "", e);
        }

        return jsonArray.toString();
    }

    // gplay friends invitation
    public void inviteGooglePlusFriends(final String invitationMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().inviteFriends(invitationMsg);
            }
        });
    }

    // Load the users of a leaderboard
    public void loadLeaderboardUsers(final String scopeName_) {
        // Results come back through onUsersRetrieved.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformServices.instance().loadLeaderboardUsers(scopeName_);
            }
        });
    }

    @Override
    public void onUsersRetrieved(boolean success_, List<Person> users_) {
        // Uses the same OnFriendsRetrieved and OnFriendRequestError messages, and the same JSON
        // shape, as onFriendsRetrieved.
        if (success_) {
            UnitySendMessage("OnFriendsRetrieved", "{\"data\":" + toJsonString(users_) + "}");

        } else {
            UnitySendMessage("OnFriendRequestError", "");
        }
    }

    public void postScore(final int score_, final String scoreName_) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The outcome comes back through onPostResult, which forwards the message string
                // to Unity.
                PlatformServices.instance().postScore(score_, scoreName_);
            }
        });
    }

    @Override
    public void onPostResult(boolean isOk, String message) {
        UnitySendMessage("OnLeaderboardScoreResult", message);
    }

    private void UnitySendMessage(String methodName, String arg) {
        // Every result in this class except deep links goes to the GameObject named by
        // sGameObjectName; methodName chooses the Unity method.
        UnityPlayer.UnitySendMessage(sGameObjectName, methodName, arg);
    }
  
    public void showInGameBrowser(String url, String cancelButtonText, String title, String gameObjectName) {
        // Starts the browser from the calling thread and passes the four arguments as string
        // extras keyed URL, CancelButtonText, Title and GameObject.
        Intent intent = new Intent(this, InGameBrowserActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("CancelButtonText", cancelButtonText);
        intent.putExtra("Title", title);
        intent.putExtra("GameObject", gameObjectName);
        startActivity(intent);
    }

    // Is device amazon or not
    public static boolean isDeviceAmazon() {
        // Find out which device manufacturer
        String manufacturer = Build.MANUFACTURER;
        // Detect if Kindle Fire was used.
        if (manufacturer.equals("Amazon")) {
            // The comparison with Build.MANUFACTURER is exact and case-sensitive, and the key
            // handlers below use it.
            return true;
        }
        return false;
    }

    /**
     * Return whether the device is a telephone
     */
    public boolean hasTelephonyFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /**
     * The default input method package name
     */
    public String getDefaultInputMethodPackageName() {
        return Keyboard.getDefaultInputMethodPackageName(this);
    }

    /**
     * Whether the keyboard is Japanese
     */
    public boolean isJapanInputEnabled() {
        return Keyboard.isJapanInputEnabled(this);
    }

    /**
     * Get Android OS version
     *
     * @return Operating system Version
     */
    public int getAndroidOSVersion() {
        // Returns the API level, for example 19 on Android 4.4. dispatchTouchEvent compares it
        // with HONEYCOMB_MR1.
        return Build.VERSION.SDK_INT;
    }

    // Registers the HockeyApp update and crash managers
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void startHockeyAppManager(final String appID) {
        // Both registrations run on the UI thread with the given app id, and the listener makes
        // crash reports upload without asking the user.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpdateManager.register(DKActivity.this, appID);
                CrashManager.register(DKActivity.this, appID, new CrashManagerListener() {
                    @Override
                    public boolean shouldAutoUploadCrashes() {
                        return true;
                    }
                });
            }
        });
    }

    public String getAppVersion() {
        // Reads the version string held by the HockeyApp Constants class.
        return Constants.APP_VERSION;
    }

    private static boolean enableFacebook() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false leaves the headset hook key unhandled by both this activity and the
        // superclass. The search case has no break: when the manufacturer check fails, control
        // falls out of the switch to the superclass call, the same path every other key takes.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                return false;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                // On Amazon devices search key does nothing
                if (isDeviceAmazon()) {
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Same key rules as onKeyDown, applied to long presses.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                return false;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                // On Amazon devices long press search key does nothing
                if (isDeviceAmazon()) {
                    return false;
                }
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same key rules as onKeyDown, applied to key releases.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                return false;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                // On Amazon devices search key up does nothing
                if (isDeviceAmazon()) {
                    return false;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        // Same key rules as onKeyDown, applied to repeated key events.
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                return false;
            }
            case KeyEvent.KEYCODE_SEARCH: {
                // On Amazon devices repeated search key does nothing
                if (isDeviceAmazon()) {
                    return false;
                }
            }
        }
        return super.onKeyMultiple(keyCode, repeatCount, event);
    }

    // Expansion files methods
    public boolean isObbEnabled() {
        try {
            // Class.forName throws rather than returning null when the class is missing, so the
            // result is true exactly when that class can be loaded, and false through the catch
            // otherwise.
            return Class.forName("com.ea.games.google.expansion.ObbManager") != null;

        } catch (Exception e) {
            return false;
        }
    }

    public String getMountedObbPath() {
        // This and isObbMounted query the ObbManager instance started in onCreate.
        return ObbManager.instance().getMountedObbPath();
    }

    public boolean isObbMounted() {
        return ObbManager.instance().isObbMounted();
    }
}
