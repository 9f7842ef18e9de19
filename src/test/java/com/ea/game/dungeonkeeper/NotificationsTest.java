/*
 * Robolectric tests of local notifications. Center schedules each notification as a JobScheduler
 * job carrying message, sound and type extras, and records it in a JSON list in the game's prefs.
 * NotificationJob, or the alarm-driven Service in the older path, then shows the notification and
 * broadcasts its type. Center can cancel one notification, all of them, or remote ones. Center
 * holds a static JobScheduler, so each test clears it and Center's own record first. Tests move
 * time with Robolectric's clock and run jobs and services by hand instead of waiting for the
 * system.
 */
package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.PersistableBundle;
import android.os.SystemClock;

import com.ea.game.dungeonkeeper.notifications.Center;
import com.ea.game.dungeonkeeper.notifications.Consts;
import com.ea.game.dungeonkeeper.notifications.NotificationJob;
import com.ea.game.dungeonkeeper.notifications.Service;

import java.time.Duration;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** Local notifications scheduled by the game, fired by JobScheduler or an alarm, cancelled. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Kept so that tests can pause and stop the game, or change its window focus, before a
     * notification fires.
     */
    private ActivityController<DKActivity> controller;
    private DKActivity game;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(DKActivity.class).setup();
        game = controller.get();
        // Center keeps this process's notifications; those of earlier tests go, and so do their
        // jobs that never ran.
        Center.cancelAllNotifications();
        jobs().cancelAll();
    }

    /** The scheduler that Center took when it loaded, with the game's activity there. */
    private static JobScheduler jobs() {
        // Read by reflection from Center's static field sJobScheduler, the same instance that
        // Center schedules on.
        return ReflectionHelpers.getStaticField(Center.class, "sJobScheduler");
    }

    private List<Notification> shown() {
        return shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private String stored() {
        return LaunchApp.prefs(game).getString(Consts.LOCAL_NOTIFICATIONS_KEY, null);
    }

    private void runJob(JobInfo job) {
        // Only the job's id and extras are filled in, and every other constructor argument is
        // null, 0 or false.
        JobParameters params = new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null);
        // The notification is shown before onStartJob returns, so the job is done then.
        assertFalse(Robolectric.buildService(NotificationJob.class).create().get().onStartJob(params));
    }

    @Test
    public void scheduleStoresAJobThatShowsTheNotificationWhenTheGameIsAway() throws Exception {
        // The delay is in seconds, so 600 s gives a minimum latency of 600000 ms, and the stored
        // JSON list gains an entry with id 7.
        Center.scheduleNotification(7, "Your imps are bored", "imps.wav", 600, "imps");

        JobInfo job = jobs().getPendingJob(7);
        assertEquals(600000, job.getMinLatencyMillis());
        PersistableBundle extras = job.getExtras();
        assertEquals("Your imps are bored", extras.getString(Consts.EXTRA_MESSAGE));
        assertEquals("imps.wav", extras.getString(Consts.EXTRA_SOUND_NAME));
        assertEquals("imps", extras.getString(Consts.EXTRA_TYPE));
        assertEquals(7, new JSONArray(stored()).getJSONObject(0).getInt(Consts.EXTRA_ID));

        // The game is paused and stopped, so it is in the background when the job runs.
        controller.pause().stop();
        runJob(job);
        Notification notification = shown().get(0);
        // The title is Game and the text is the message, on a channel named Game notifications. A
        // tap opens DKActivity with the id under LOCAL_NOTIFICATION_ID, the same extra that
        // LaunchApp uses for a notification launch.
        assertEquals("Game", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your imps are bored", notification.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Game notifications", manager.getNotificationChannel(notification.getChannelId()).getName());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DKActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(7, tap.getIntExtra(Consts.LOCAL_NOTIFICATION_ID, -1));

        // Each notification's tap carries its own id.
        Center.scheduleNotification(8, "Gold", "gold.wav", 600, "gold");
        // Id 8 gets its own notification, found by id 8 in the manager, and its tap intent carries
        // 8 rather than 7.
        runJob(jobs().getPendingJob(8));
        assertEquals(8, shadowOf(shadowOf(manager).getNotification(8).contentIntent).getSavedIntent().getIntExtra(Consts.LOCAL_NOTIFICATION_ID, -1));
    }

    @Test
    public void theStoredListDropsExpiredEntriesAndKeepsThoseOfEarlierLaunches() throws Exception {
        long now = SystemClock.elapsedRealtime();
        // These entries are written as an earlier launch would leave them, with absolute due times
        // in elapsed-realtime milliseconds: id 9 at now+600000 and id 10 at now+10000.
        JSONArray earlier = new JSONArray().put(new Center.Notification(9, "Old raid", "raid.wav", "raid", now + 600000, 0).toJsonObject())
                .put(new Center.Notification(10, "Old gems", "gems.wav", "gems", now + 10000, 0).toJsonObject());
        LaunchApp.prefs(game).edit().putString(Consts.LOCAL_NOTIFICATIONS_KEY, earlier.toString()).commit();
        Center.scheduleNotification(1, "Gold is ready", "gold.wav", 60, "gold");
        // After two minutes the clock reads now+120000. When id 2 is scheduled, id 10 (due at
        // +10000) and id 1 (due at +60000) have passed and are dropped, while id 9 (due at
        // +600000) is kept.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        Center.scheduleNotification(2, "Mana is ready", "mana.wav", 600, "mana");

        JSONArray stored = new JSONArray(stored());
        assertEquals(2, stored.length());
        // The new entry is stored first, ahead of the earlier one that was kept.
        assertEquals(2, stored.getJSONObject(0).getInt(Consts.EXTRA_ID));
        assertEquals(9, stored.getJSONObject(1).getInt(Consts.EXTRA_ID));
    }

    @Test
    public void alarmsFireTheServiceWhichShowsAndBroadcastsTheType() {
        // The older path uses AlarmManager, and 90 s becomes a trigger 90000 ms after now on the
        // elapsed-realtime clock.
        Center.scheduleNotificationOld(game, 3, "The dungeon heart calls", "heart.wav", 90, "heart");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 90000, alarm.getTriggerAtMs());

        Service service = Robolectric.buildIntentService(Service.class).create().get();
        // showDelayedNotification sets an alarm 30 s ahead for the given intent.
        service.showDelayedNotification(new Intent(game, Service.class), 30);
        assertEquals(SystemClock.elapsedRealtime() + 30000, alarms.peekNextScheduledAlarm().getTriggerAtMs());

        controller.pause().stop();
        // A fresh Service handles the alarm's saved intent, as happens when the alarm fires. It
        // shows the message and broadcasts LWLOCALNOTIFICATION with the type.
        Robolectric.buildIntentService(Service.class, shadowOf(alarm.operation).getSavedIntent()).create().handleIntent();
        assertEquals("The dungeon heart calls", shown().get(0).extras.getString(Notification.EXTRA_TEXT));
        Intent broadcast = shadowOf(game.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.ea.game.dungeonkeeper.LWLOCALNOTIFICATION", broadcast.getAction());
        assertEquals("heart", broadcast.getStringExtra(Consts.EXTRA_TYPE));
    }

    @Test
    public void focusAndTheSettingSuppressTheNotificationButNotTheBroadcast() {
        Center.scheduleNotificationOld(game, 4, "Raid!", "raid.wav", 60, "raid");
        Intent fired = shadowOf(shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();

        // While the game window has focus nothing is shown. After focus is lost,
        // PUSH_NOTIFICATIONS_SETTING at 0 also stops it from showing. Both runs still send the
        // type broadcast, hence the count of two.
        controller.windowFocusChanged(true);
        Robolectric.buildIntentService(Service.class, fired).create().handleIntent();
        assertTrue(shown().isEmpty());

        controller.windowFocusChanged(false);
        LaunchApp.prefs(game).edit().putInt("PUSH_NOTIFICATIONS_SETTING", 0).commit();
        Robolectric.buildIntentService(Service.class, fired).create().handleIntent();
        assertTrue(shown().isEmpty());
        assertEquals(2, shadowOf(game.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void cancelOneAllAndRemote() throws Exception {
        Center.scheduleNotification(5, "Imps", "imps.wav", 600, "imps");
        Center.scheduleNotification(6, "Gold", "gold.wav", 600, "gold");
        // cancelNotification matches on the message text, not the id: it removes job 5 and leaves
        // job 6.
        Center.cancelNotification("Imps");
        assertNull(jobs().getPendingJob(5));
        assertEquals("Gold", jobs().getPendingJob(6).getExtras().getString(Consts.EXTRA_MESSAGE));

        // A notification that an earlier launch scheduled and stored.
        PersistableBundle earlier = new PersistableBundle();
        earlier.putString(Consts.EXTRA_MESSAGE, "Old raid");
        // Job 9 bypasses Center: it is scheduled directly and its entry is appended to the stored
        // list.
        jobs().schedule(new JobInfo.Builder(9, new android.content.ComponentName(game, NotificationJob.class)).setMinimumLatency(1000).setExtras(earlier).build());
        JSONArray stored = new JSONArray(stored()).put(new Center.Notification(9, "Old raid", "raid.wav", "raid", 0, 0).toJsonObject());
        LaunchApp.prefs(game).edit().putString(Consts.LOCAL_NOTIFICATIONS_KEY, stored.toString()).commit();
        controller.pause().stop();
        // Running job 6 leaves a notification showing for cancelAll to remove.
        runJob(jobs().getPendingJob(6));

        // cancelAll empties the pending jobs and removes shown notifications. It also deletes the
        // stored key entirely, so it reads back as null rather than an empty list.
        Center.cancelAllNotifications();
        assertTrue(jobs().getAllPendingJobs().isEmpty());
        assertTrue(shown().isEmpty());
        assertNull(stored());

        Center.scheduleNotification(8, "Gems", "gems.wav", 600, "gems");
        runJob(jobs().getPendingJob(8));
        assertFalse(shown().isEmpty());
        // cancelAllRemoteNotifications also clears a notification that a local job showed.
        Center.cancelAllRemoteNotifications();
        assertTrue(shown().isEmpty());
    }
}
