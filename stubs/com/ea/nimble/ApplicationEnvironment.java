// Stand-in for EA's Nimble core (not served): the game's activity is in the foreground while the
// Unity player's activity is resumed.
package com.ea.nimble;

import android.app.Activity;

import com.ea.nimble.plugin.NimbleActivity;
import com.unity3d.player.UnityPlayer;

public class ApplicationEnvironment {
    private static final ApplicationEnvironment sComponent = new ApplicationEnvironment();

    public static ApplicationEnvironment getComponent() {
        return sComponent;
    }

    /** The game's activity while it is in the foreground, else null. */
    public static Activity getCurrentActivity() {
        Activity activity = UnityPlayer.currentActivity;
        if (activity instanceof NimbleActivity
                && ((NimbleActivity) activity).getState() == NimbleActivity.State.RUNNING) {
            return activity;
        }
        return null;
    }

    public static boolean isMainApplicationRunning() {
        return getCurrentActivity() != null;
    }

    /** The language that the running app's resources use, such as "en". */
    public String getApplicationLanguageCode() {
        return UnityPlayer.currentActivity.getResources().getConfiguration().getLocales().get(0).getLanguage();
    }
}
