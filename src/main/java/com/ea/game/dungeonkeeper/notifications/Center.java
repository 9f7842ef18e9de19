/*
 * Schedules the game's local notifications, either as JobScheduler jobs keyed by notification id
 * or as AlarmManager alarms that start Service, with the backend chosen once by the static block
 * for the whole process. Each scheduled notification is also kept in an in-process list, and the
 * game-side entry point mirrors that list, merged with still-due entries from earlier launches,
 * into SharedPreferences as a JSON array under LOCAL_NOTIFICATIONS_KEY. After a reboot the stored
 * wall-clock fire times are used to schedule again, because elapsed realtime restarts at boot.
 * Cancelling everything stops jobs or alarms from this process, cancels stored entries by message,
 * then empties storage and the list.
 */
package com.ea.game.dungeonkeeper.notifications;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.util.Log;

import com.ea.game.dungeonkeeper.Debug;
import com.unity3d.player.UnityPlayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Center {

	private static String TAG = "notifications.Center";

    /**
     * Milliseconds in a minute; two of them are the slack added to a job's deadline.
     */
    private static final int ONE_MINUTE = 1000 * 60;

	private static JobScheduler sJobScheduler;

	/**
	 * Runs once when the class loads and reads UnityPlayer.currentActivity. Below Lollipop, or when
	 * no activity exists yet (the class loaded by boot rescheduling), sJobScheduler stays null,
	 * which selects the AlarmManager paths everywhere in this process.
	 */
	static
	{
		Context currentActivity = UnityPlayer.currentActivity;

        if (currentActivity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			sJobScheduler = (JobScheduler)currentActivity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		}
	}

	/**
	 * Pairs a scheduled notification's data with the PendingIntent built for it, which
	 * cancelAllNotifications cancels later.
	 */
	private static class PendingIntentDescriptor {
		public PendingIntent pendingIntent;
		public Notification notification;
	}

	/**
	 * Lives only as long as the process, hence the JSON copy in SharedPreferences. Every schedule
	 * call appends, even for an id already present, so one id can appear twice and both entries
	 * get stored; removeExpiredNotifications and cancelAllNotifications are the only removals.
	 */
	private static ArrayList<PendingIntentDescriptor> mPendingIntentsForNotifications = new ArrayList<PendingIntentDescriptor>();
	
	/**
	 * Returns the Unity activity rather than an application context, so it is null whenever no
	 * activity exists.
	 */
	public static Context getCurrentAppContext() {
		return UnityPlayer.currentActivity;
	}

    /**
     * Entry point for the game side: schedules, drops entries whose fire time has passed, then
     * rewrites the whole stored list: the in-memory list, and the stored entries of earlier
     * launches that are still due, read before the list is cleared.
     */
    public static void scheduleNotification(int id, String text, String soundFileName, long delaySeconds, String notificationType) {
        scheduleNotification(getCurrentAppContext(), id, text, soundFileName, delaySeconds, notificationType);

        // Pruning must come before saving, because toJsonString filters stored entries by expiry
        // but writes every in-memory entry as it is.
        removeExpiredNotifications();
        ArrayList<Notification> storedNotifications = getNotificationsFromPersistence(getCurrentAppContext());
        clearLocalNotificationPersistence();
        saveNotificationsToPersistence(storedNotifications);
    }

	/**
	 * Schedules one notification on the backend picked at class load and records it in the
	 * in-memory list, but writes nothing to SharedPreferences; only the game-side overload
	 * persists.
	 */
	public static void scheduleNotification(final Context context, int id, String text, String soundFileName, long delaySeconds, String notificationType) {

        long currentTimeMS_RealTime = SystemClock.elapsedRealtime();
        // Elapsed realtime drives the alarm and the expiry checks; for example, delaySeconds 300
        // at elapsedRealtime 1,000,000 gives 1,300,000.
        long fireTimeMS_RealTime = currentTimeMS_RealTime + delaySeconds * 1000;

        long currentTimeMS_UnixTime = System.currentTimeMillis();
        // Wall-clock copy of the fire time, which scheduleNotificationsOnDeviceBoot uses because
        // elapsed realtime starts again from zero after a reboot.
        long fireTimeMS_UnixTime = currentTimeMS_UnixTime + delaySeconds * 1000;

        Debug.Log.d(TAG, "ntf: scheduleNotification id: " + id + " delaySeconds: " + delaySeconds + " msg: " + text + " sound: " + soundFileName);
        Debug.Log.d(TAG, "ntf: scheduleNotification current real time: " + SystemClock.elapsedRealtime());
        Debug.Log.d(TAG, "ntf: scheduleNotification fire time real time MS:    " + fireTimeMS_RealTime + ", unix time MS: " + fireTimeMS_UnixTime);

	    // The intent type is "type" plus the text, and intent matching looks at the type but not
	    // at extras, so two notifications with the same text share one PendingIntent and
	    // FLAG_UPDATE_CURRENT overwrites the first one's extras.
	    Intent intent = createServiceIntent(context, text);
		intent.putExtra(Consts.EXTRA_MESSAGE, text);
        intent.putExtra(Consts.EXTRA_SOUND_NAME, soundFileName);
        intent.putExtra(Consts.EXTRA_ID, id);
        intent.putExtra(Consts.EXTRA_TYPE, notificationType);

        // A job with the same id as a pending one replaces it, so on this path ids rather than
        // texts tell notifications apart; the extras go in a PersistableBundle because that is
        // what JobInfo carries.
        if (sJobScheduler != null) {
            PersistableBundle extraInfo = new PersistableBundle();
            extraInfo.putInt(Consts.EXTRA_ID, id);
            extraInfo.putString(Consts.EXTRA_MESSAGE, text);
            extraInfo.putString(Consts.EXTRA_SOUND_NAME, soundFileName);
            extraInfo.putString(Consts.EXTRA_TYPE, notificationType);

            ComponentName service = new ComponentName(context, NotificationJob.class);
            // For delaySeconds 300 the job may run no sooner than 300,000 ms and must run by
            // 420,000 ms.
            JobInfo.Builder builder = new JobInfo.Builder(id, service)
                    .setMinimumLatency(delaySeconds * 1000)
                    .setOverrideDeadline(delaySeconds * 1000 + ONE_MINUTE * 2) // times out after "delaySeconds" plus 2 minutes
                    .setExtras(extraInfo)
                    ;
            // A failed schedule is only logged; the notification is still added to the in-memory
            // list below and later stored.
            if (sJobScheduler.schedule(builder.build()) == JobScheduler.RESULT_FAILURE) {
                Log.w(TAG, "showDelayedNotification(): Failed to schedule notification job");
            } else {
                Log.d(TAG, "showDelayedNotification(): notification scheduled");
            }
        } else {
            // ELAPSED_REALTIME is not a wakeup type, so an alarm due while the device sleeps fires
            // when it next wakes; alarms do not survive a reboot.
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            PendingIntent pendingIntent = PendingIntent.getService(context, RC_UNUSED, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, fireTimeMS_RealTime, pendingIntent);
        }

        // Built on both paths so cancelAllNotifications has something to cancel; on the alarm path
        // the intent matches the one above, so the same PendingIntent comes back.
        PendingIntent pendingIntent = PendingIntent.getService(context, RC_UNUSED, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        PendingIntentDescriptor pendingIntentDescriptor = new PendingIntentDescriptor();
        pendingIntentDescriptor.pendingIntent = pendingIntent;
        pendingIntentDescriptor.notification = new Notification(id, text, soundFileName, notificationType, fireTimeMS_RealTime, fireTimeMS_UnixTime);
        mPendingIntentsForNotifications.add(pendingIntentDescriptor);
	}

    /**
     * AlarmManager-only variant of the overload above that ignores sJobScheduler; it records the
     * entry in memory the same way and also persists nothing.
     */
    public static void scheduleNotificationOld(final Context context, int id, String text, String soundFileName, long delaySeconds, String notificationType) {

        long currentTimeMS_RealTime = SystemClock.elapsedRealtime();
        long fireTimeMS_RealTime = currentTimeMS_RealTime + delaySeconds * 1000;

        long currentTimeMS_UnixTime = System.currentTimeMillis();
        long fireTimeMS_UnixTime = currentTimeMS_UnixTime + delaySeconds * 1000;

        Debug.Log.d(TAG, "ntf: scheduleNotification id: " + id + " delaySeconds: " + delaySeconds + " msg: " + text + " sound: " + soundFileName);
        Debug.Log.d(TAG, "ntf: scheduleNotification current real time: " + SystemClock.elapsedRealtime());
        Debug.Log.d(TAG, "ntf: scheduleNotification fire time real time MS:    " + fireTimeMS_RealTime + ", unix time MS: " + fireTimeMS_UnixTime);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = createServiceIntent(context, text);
        intent.putExtra(Consts.EXTRA_MESSAGE, text);
        intent.putExtra(Consts.EXTRA_SOUND_NAME, soundFileName);
        intent.putExtra(Consts.EXTRA_ID, id);
        intent.putExtra(Consts.EXTRA_TYPE, notificationType);

        PendingIntent pendingIntent = PendingIntent.getService(context, RC_UNUSED, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, fireTimeMS_RealTime, pendingIntent);

        PendingIntentDescriptor pendingIntentDescriptor = new PendingIntentDescriptor();
        pendingIntentDescriptor.pendingIntent = pendingIntent;
        pendingIntentDescriptor.notification = new Notification(id, text, soundFileName, notificationType, fireTimeMS_RealTime, fireTimeMS_UnixTime);
        mPendingIntentsForNotifications.add(pendingIntentDescriptor);
    }

    /**
     * Takes the context it is given, since at boot no activity may exist, and re-schedules the
     * stored entries that are still due through the non-persisting overload.
     */
    public static void scheduleNotificationsOnDeviceBoot(Context context) {
        long currentTimeMS_UnixTime = System.currentTimeMillis();
        ArrayList<Notification> notifications = getNotificationsFromPersistence(context);

        for (Notification entry : notifications) {
            // Example: a fire time of 1,000,090,500 with now at 1,000,000,000 leaves 90,500 ms,
            // which truncates to a 90 s delay; entries at or past their time are skipped.
            long remainingTimeMS = entry.fireTimeMSUnixTime - currentTimeMS_UnixTime;
            if (remainingTimeMS > 0) {
                long delaySeconds = remainingTimeMS / 1000;
                Center.scheduleNotification(context, entry.id, entry.message, entry.soundName, delaySeconds, entry.notificationType);
            }
        }
    }

    /**
     * Stored entries are added after the in-memory ones unless their id is in memory or their fire
     * time has passed. On a JSONException the entries added before it are still returned.
     */
    private static String toJsonString(ArrayList<PendingIntentDescriptor> pendingIntentsForNotifications, ArrayList<Notification> storedNotifications) {
	    JSONArray result = new JSONArray();
	    // Ids already written from memory; a stored entry with any of these ids is dropped, so
	    // memory wins over storage for the same id even if the message differs.
	    ArrayList<Integer> ids = new ArrayList<Integer>();
	    long currentTimeMS_RealTime = SystemClock.elapsedRealtime();

	    try {
	        for (PendingIntentDescriptor entry : pendingIntentsForNotifications) {
                result.put(entry.notification.toJsonObject());
                ids.add(entry.notification.id);
            }
            for (Notification entry : storedNotifications) {
                // Expiry uses the realtime fire time, so a stored entry is kept only while
                // elapsedRealtime is at or below it.
                if (!ids.contains(entry.id) && !entry.hasExpired(currentTimeMS_RealTime)) {
                    result.put(entry.toJsonObject());
                }
            }
        } catch (JSONException e) {
	        Debug.Log.e(TAG, "", e);
        }

	    return result.toString();
    }

    /**
     * A missing key or malformed item throws and ends the loop, so only the entries parsed before
     * it are returned; text that is not a JSON array gives an empty list.
     */
    private static ArrayList<Notification> fromJsonString(String jsonString) {
	    ArrayList<Notification> result = new ArrayList<Notification>();

	    try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject jsonObject = jsonArray.getJSONObject(index);

                Notification notification = new Notification(jsonObject);
                result.add(notification);
            }
        } catch (JSONException e) {
	        Debug.Log.e(TAG, "", e);
        }

        return result;
    }

    private static void removeExpiredNotifications() {

        long currentTimeMS_RealTime = SystemClock.elapsedRealtime();

        // Collects first and removes after the loop, since removing from the list while a for-each
        // walks it throws ConcurrentModificationException.
        ArrayList<PendingIntentDescriptor> toRemove = new ArrayList<PendingIntentDescriptor>();

        for (PendingIntentDescriptor entry : mPendingIntentsForNotifications) {
            if (entry.notification.hasExpired(currentTimeMS_RealTime)) {
                toRemove.add(entry);
            }
        }
        for (PendingIntentDescriptor entry : toRemove) {
            mPendingIntentsForNotifications.remove(entry);
        }
    }

    /**
     * Explicit intent to Service; because the type depends only on the text, cancelNotification
     * can rebuild an equal intent, and so reach the same PendingIntent, from the message alone.
     */
    private static Intent createServiceIntent(Context context, String text) {
        Intent intent = new Intent(context, Service.class);
        intent.setType(getServiceIntentType(text));
        return intent;
    }

    private static String getServiceIntentType(String text) {
        return "type" + text;
    }

    /**
     * Order matters: shown notifications go first, then jobs or alarms from this process, then
     * those of earlier launches found by message in storage, which must be read before
     * clearLocalNotificationPersistence removes the key; the list is emptied last because the
     * loops above walk it.
     */
    public static void cancelAllNotifications() {
        Context appContext = getCurrentAppContext();

        NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        if (sJobScheduler != null) {
            for (PendingIntentDescriptor entry : mPendingIntentsForNotifications) {
                // Job ids equal notification ids, as scheduleNotification builds each JobInfo with
                // the notification id.
                sJobScheduler.cancel(entry.notification.id);
                entry.pendingIntent.cancel();
            }
        } else {
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            for (PendingIntentDescriptor entry : mPendingIntentsForNotifications) {
                alarmManager.cancel(entry.pendingIntent);
                entry.pendingIntent.cancel();
            }
        }
        cancelAllLocalNotificationsFromPreviousLaunches();
        clearLocalNotificationPersistence();

        mPendingIntentsForNotifications.clear();
    }

    /**
     * Removes only notifications this app already shows, whatever scheduled them; pending jobs,
     * alarms, storage and the list are untouched.
     */
    public static void cancelAllRemoteNotifications() {
        Context appContext = getCurrentAppContext();

        NotificationManager notificationManager = (NotificationManager)appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Matches by message text. On the job path it cancels the first pending job whose extras carry
     * that message and stops, so one call cancels one job even if several share the text; on the
     * alarm path it rebuilds the PendingIntent with the same class, type and request code so
     * AlarmManager.cancel finds the alarm.
     */
    public static void cancelNotification(String message) {
	    Context appContext = getCurrentAppContext();
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        Intent intent = createServiceIntent(appContext, message);
        // Without FLAG_NO_CREATE the PendingIntent is created if none exists, so it is non-null
        // even when nothing was scheduled with this text.
        PendingIntent pendingIntent = PendingIntent.getService(appContext, RC_UNUSED, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            if (sJobScheduler != null) {
                for (JobInfo jobInfo : sJobScheduler.getAllPendingJobs()) {
                    PersistableBundle bundle = jobInfo.getExtras();
                    if (bundle != null) {
                        if (StringUtils.equals(bundle.getString(Consts.EXTRA_MESSAGE), message)) {
                            sJobScheduler.cancel(jobInfo.getId());
                            break;
                        }
                    }
                }
            } else {
                alarmManager.cancel(pendingIntent);
            }
            pendingIntent.cancel();
        }
        catch (Exception exception) {
            Debug.Log.e(TAG, "cancelNotification(): failed to cancel alarm", exception);
        }
    }

	/**
	 * Writes the merged JSON from toJsonString; commit writes synchronously and its result is not
	 * checked.
	 */
	private static void saveNotificationsToPersistence(ArrayList<Notification> storedNotifications) {
        Context appContext = getCurrentAppContext();

        SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        String notificationsInJson = toJsonString(mPendingIntentsForNotifications, storedNotifications);
        editor.putString(Consts.LOCAL_NOTIFICATIONS_KEY, notificationsInJson);
        editor.commit();
    }

    /**
     * Covers jobs and alarms created by an earlier process, which are not in the in-memory list;
     * each is looked up by its stored message.
     */
    private static void cancelAllLocalNotificationsFromPreviousLaunches() {
        Context appContext = getCurrentAppContext();

        ArrayList<Notification> notificationsFromPersistence = getNotificationsFromPersistence(appContext);

        for (Notification notification : notificationsFromPersistence) {
            cancelNotification(notification.message);
        }
    }

    private static void clearLocalNotificationPersistence() {
        Context appContext = getCurrentAppContext();

        SharedPreferences prefs = appContext.getSharedPreferences(appContext.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(Consts.LOCAL_NOTIFICATIONS_KEY);
        editor.commit();
    }

    /**
     * Uses the preferences file named after the package, the same one Service reads the
     * notification setting from; a missing key gives an empty list.
     */
    private static ArrayList<Notification> getNotificationsFromPersistence(Context context) {
	    ArrayList<Notification> result;

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String notificationsInJson = prefs.getString(Consts.LOCAL_NOTIFICATIONS_KEY, null);

        if (notificationsInJson != null) {
            result = fromJsonString(notificationsInJson);
        } else {
            result = new ArrayList<Notification>();
        }

        return result;
    }

    static class DateUtil {
        static final String DATEFORMAT = "yyyy-MM-dd HH:mm:ss";

        public static Date getUTCdatetimeAsDate() {
            return stringDateToDate(getUTCdatetimeAsString());
        }

        public static String getUTCdatetimeAsString() {
            final SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            return sdf.format(new Date());
        }

        /**
         * Returns null after logging when the string does not parse; this formatter has no time
         * zone set, so the string is read in the device's default zone.
         */
        public static Date stringDateToDate(String StrDate) {
            Date dateToReturn = null;
            SimpleDateFormat sdf = new SimpleDateFormat(DATEFORMAT, Locale.US);

            try {
                dateToReturn = sdf.parse(StrDate);
            } catch (ParseException e) {
                Debug.Log.e(TAG, "", e);
            }

            return dateToReturn;
        }
    }

    /**
     * One notification as held in memory and stored as JSON; the JSON constructor and toJsonObject
     * must use the same keys, three from Consts and three written literally.
     */
    public static class Notification {
        public int id;
        public String message;
        public String soundName;
        public String notificationType;
        public long fireTimeMSRealTime;
        public long fireTimeMSUnixTime;

        public Notification(JSONObject jsonObject) throws JSONException {
            this.id = jsonObject.getInt(Consts.EXTRA_ID);
            this.message = jsonObject.getString(Consts.EXTRA_MESSAGE);
            this.soundName = jsonObject.getString(Consts.EXTRA_SOUND_NAME);
            // The stored key is "notificationType", not Consts.EXTRA_TYPE, so stored JSON and
            // intent extras name the type differently.
            this.notificationType = jsonObject.getString("notificationType");
            this.fireTimeMSRealTime = jsonObject.getLong("fireTimeMSRealTime");
            this.fireTimeMSUnixTime = jsonObject.getLong("fireTimeMSUnixTime");
        }

        public JSONObject toJsonObject() throws JSONException {
            JSONObject result = new JSONObject();
            result.put(Consts.EXTRA_ID, this.id);
            result.put(Consts.EXTRA_MESSAGE, this.message);
            result.put(Consts.EXTRA_SOUND_NAME, this.soundName);
            result.put("notificationType", this.notificationType);
            result.put("fireTimeMSRealTime", this.fireTimeMSRealTime);
            result.put("fireTimeMSUnixTime", this.fireTimeMSUnixTime);

            return result;
        }

        /** True once the realtime fire time has passed. */
        boolean hasExpired(long currentTimeMS_RealTime) {
            return currentTimeMS_RealTime > fireTimeMSRealTime;
        }

        public Notification(int id, String msg, String soundName, String notificationType, long fireTimeMSRealTime, long fireTimeMSUnixTime) {
            this.id = id;
            this.message = msg;
            // A null sound or type becomes "default", so entries built here carry non-null values
            // for both.
            this.soundName = (soundName != null) ? soundName : "default";
            this.notificationType = (notificationType != null) ? notificationType : "default";
            this.fireTimeMSRealTime = fireTimeMSRealTime;
            this.fireTimeMSUnixTime = fireTimeMSUnixTime;
        }
    }

    /**
     * Never assigned, so it stays 0 and every PendingIntent this class builds uses request code 0;
     * they are told apart by intent type alone.
     */
    private static int RC_UNUSED;
}
