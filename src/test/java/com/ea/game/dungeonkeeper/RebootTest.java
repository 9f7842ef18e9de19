package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ea.game.dungeonkeeper.notifications.Center;
import com.ea.game.dungeonkeeper.notifications.Consts;
import com.ea.game.dungeonkeeper.notifications.Service;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * After a reboot the system starts BootReceiver in a process with no game activity, and the
 * stored notifications still due are scheduled again. Its own class, so that Center first loads here.
 */
@RunWith(RobolectricTestRunner.class)
public class RebootTest {

    @Test
    public void bootReschedulesTheStoredNotificationsStillDue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnityPlayer.currentActivity = null;
        long before = System.currentTimeMillis();
        long fire = before + 120500;
        JSONArray stored = new JSONArray()
                .put(new Center.Notification(1, "Gold is ready", "gold.wav", "gold", 0, before - 1000).toJsonObject())
                .put(new Center.Notification(2, "Mana is ready", "mana.wav", "mana", 0, fire).toJsonObject());
        LaunchApp.prefs(app).edit().putString(Consts.LOCAL_NOTIFICATIONS_KEY, stored.toString()).commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Service.class.getName(), started.getComponent().getClassName());
        Service service = Robolectric.buildIntentService(Service.class, started).create().handleIntent().get();
        long after = System.currentTimeMillis();

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The delay is the time left at the service's run, truncated to whole seconds; the run falls between before and after.
        long delay = alarms.get(0).getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertEquals(0, delay % 1000);
        assertTrue(delay >= (fire - after) / 1000 * 1000 && delay <= (fire - before) / 1000 * 1000);
        assertEquals("Mana is ready", shadowOf(alarms.get(0).operation).getSavedIntent().getStringExtra(Consts.EXTRA_MESSAGE));
    }
}
