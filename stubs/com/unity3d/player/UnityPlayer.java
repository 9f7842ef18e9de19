// Stand-in for the Unity engine's player view (not served): no engine runs behind it. It keeps the
// current activity and logs each message sent to the game's scripts under the tag "Unity", so runs
// and tests read what the app told the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public static final String LOG_TAG = "Unity";

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public View getView() {
        return this;
    }

    /** Logged as "gameObject.method(text)". */
    public static void UnitySendMessage(String gameObject, String method, String text) {
        Log.i(LOG_TAG, gameObject + "." + method + "(" + text + ")");
    }
}
