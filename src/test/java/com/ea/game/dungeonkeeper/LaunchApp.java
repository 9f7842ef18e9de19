package com.ea.game.dungeonkeeper;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ea.game.dungeonkeeper.notifications.Consts;
import com.facebook.graphapi.GraphApiServer;
import com.unity3d.player.UnityPlayer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android would: Robolectric creates the manifest's application, then DKActivity
 * from a launch intent made of -Dlaunch (a URL, a local notification id, or nothing), and takes it
 * to resumed. It prints what the app sent to Unity and the prefs that it wrote. As Android does, https
 * URLs go to Android's own handler; the Graph API stand-in answers the Facebook SDK's requests.
 * Run: mvn -q test -Dtest=LaunchApp -Dlaunch=dungeonkeeper://castle
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    static {
        // Once per JVM: the factory can be set only once.
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new com.android.okhttp.HttpsHandler() : null);
        try {
            GraphApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void launch() {
        DKActivity activity = start(System.getProperty("launch", ""));
        System.out.println("Messages to Unity:");
        for (String message : unityMessages()) {
            System.out.println("  " + message);
        }
        System.out.println("Prefs:");
        for (Map.Entry<String, ?> entry : prefs(activity).getAll().entrySet()) {
            System.out.println("  " + entry.getKey() + " = " + entry.getValue());
        }
    }

    /** The activity, resumed, started by the intent that the argument stands for. */
    public static DKActivity start(String argument) {
        Intent intent;
        if (argument.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(argument)).addCategory(Intent.CATEGORY_BROWSABLE);
        } else {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            if (!argument.isEmpty()) {
                intent.putExtra(Consts.LOCAL_NOTIFICATION_ID, Integer.parseInt(argument));
            }
        }
        return Robolectric.buildActivity(DKActivity.class, intent).setup().get();
    }

    /** The prefs file, named after the package, that the game's keys live in. */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /** What the app has sent to Unity, as "gameObject.method(text)". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.LOG_TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
