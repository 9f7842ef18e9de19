/*
 * Sends a GCM push broadcast through the app, runs the main looper so the receiver gets it, then
 * runs the GCMIntentService that the receiver started and reads the notifications that were
 * posted. A message is shown when its language key matches the app's language, the game is not on
 * screen and the push setting is not 0; each test turns one of these off and expects no
 * notification.
 */
package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ea.game.dungeonkeeper.notifications.nimble.GCMIntentService;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message reaches the GCM receiver, which hands it to GCMIntentService. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private Application app;

    @Before
    public void gameNotStarted() {
        app = RuntimeEnvironment.getApplication();
        // With no current activity the game counts as not running, which is the case in which a
        // notification is shown.
        UnityPlayer.currentActivity = null;
    }

    /** Delivers the message as the system does, and runs the service that the receiver starts. */
    private List<Notification> push(String languageKey) {
        // The text is form-encoded: the notification shows "+" as a space and "%21" as "!".
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra(languageKey, "Your+keep+is+under+attack%21")
                .putExtra("messageId", "m-42"));
        // The broadcast reaches the receiver only when the main looper runs its queue.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test runs the service that
        // the receiver asked for.
        Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void messageInTheAppsLanguageIsShownAndItsIdKept() {
        Notification notification = push("eamobile-message_en").get(0);

        assertEquals("Your keep is under attack!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("m-42", app.getSharedPreferences("PushNotification", Context.MODE_PRIVATE).getString("messageID", null));
    }

    @Test
    public void noMatchingLanguageTheGameOnScreenOrTheSettingOffShowNothing() {
        assertTrue(push("eamobile-message_fr").isEmpty());

        // Puts the game on screen, so the same English message is not shown.
        LaunchApp.start("");
        assertTrue(push("eamobile-message_en").isEmpty());

        UnityPlayer.currentActivity = null;
        // The game is off screen again, but with the push setting at 0 nothing is shown either.
        LaunchApp.prefs(app).edit().putInt("PUSH_NOTIFICATIONS_SETTING", 0).commit();
        assertTrue(push("eamobile-message_en").isEmpty());
    }
}
