/*
 * Shows the game's notifications and restores them after a reboot. Alarm PendingIntents from
 * Center start this IntentService, whose onHandleIntent either reschedules stored entries through
 * Center or passes the extras to issue and then broadcasts the notification type; NotificationJob
 * calls issue directly. issue skips showing while a Unity activity has focus or the stored setting
 * disables notifications, makes sure the channel exists on Android O and later, and posts a
 * notification that opens DKActivity with the id.
 */
package com.ea.game.dungeonkeeper.notifications;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.ea.game.dungeonkeeper.DKActivity;
import com.ea.game.dungeonkeeper.Debug;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class Service extends IntentService {

	private static String TAG = "notifications.Service";

	public Service() {
		super("notificationService");
	
		Debug.Log.d(TAG, "created");
	}

	/**
	 * Static so NotificationJob can call it without a running Service; posting with notify(id,
	 * ...) replaces a shown notification with the same id.
	 */
	public static void issue(Context context, int id, final String text, final String soundFileName,
			final String notificationType) {

		// if currentActivity is set and in focus - do not show notification
        if ((UnityPlayer.currentActivity != null)
                && (UnityPlayer.currentActivity.hasWindowFocus())) {
            Debug.Log.d(TAG, "ntf: ...issue(): do not show notification since there is activity in focus");
			return;
		}

		if (!PushNotificationEnabled(context)) {
			Debug.Log.d(TAG, "ntf: ...issue(): do not show notification since all notifications are disabled");
			return;
		}

		// Must run before the O-path builder below, since a notification posted to a channel that
		// does not exist is not shown.
		NotificationManager notificationManager = createNotificationManager(context);

		String packageName = context.getPackageName();
		// The custom sound is looked up by name in the Audio folder of the external cache
		// directory.
		File soundFile = new File(new File(context.getExternalCacheDir(), Consts.ASSETS_AUDIO), soundFileName);
		
        // getIdentifier returns 0 when the package has no drawable named pn_icon.
        int icon = context.getResources().getIdentifier("pn_icon", "drawable", packageName);

		CharSequence contentTitle = getStringResourceByName(context, "app_name");
		long when = System.currentTimeMillis();

		// Build the notification to go in the status bar (or drawer)
		Notification.Builder b = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            b = new Notification.Builder(context, DEFAULT_NOTIFICATION_CHANNEL_ID);
        } else {
            b = new Notification.Builder(context);
        }

		// open the activity when the notification is tapped; the id as request code gives each
		// notification its own PendingIntent and so its own extras
		Intent reminderIntent = new Intent(context, DKActivity.class);		
		reminderIntent.putExtra(Consts.LOCAL_NOTIFICATION_ID, id);
		PendingIntent showAppActivity = PendingIntent.getActivity(context, id,
				reminderIntent, 0);

        Uri notificationSound = null;
        if ((soundFile.exists()) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)) {
            // Custom sound file is only used below Android N; otherwise the default sound is used.
            notificationSound = Uri.fromFile(soundFile);
        } else
            notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		// Auto-cancel removes the notification when tapped, and the content intent opens the
		// activity with the id.
		b.setContentTitle(contentTitle).setContentText(text)
				.setSound(notificationSound, AudioManager.STREAM_NOTIFICATION)
				.setSmallIcon(icon).setWhen(when).setAutoCancel(true)
				.setContentIntent(showAppActivity);

		// Shows the full text when expanded instead of a single line.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	        b.setStyle(new Notification.BigTextStyle().bigText(text));
        }

        Notification notification = b.build();

        Debug.Log.i(TAG, "ntf: issue(): showing notification id: " + id + ", msg: " + text + ", sound: " + soundFile.getName());

		notificationManager.notify(id, notification);
	}

    private static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "dk_default_channel";

    /**
     * Cached for the process; the first caller's context supplies it.
     */
    private static NotificationManager sNotificationManager;

    /**
     * Returns the cached manager and, on Android O and later, creates the default channel only
     * when it is missing, named from the string resource notification_group_name.
     */
    private static NotificationManager createNotificationManager(Context context) {
        if (sNotificationManager == null) {
            sNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // make sure the channel exists
            if (sNotificationManager.getNotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID) == null) {
                String channelName;
                {
                    Resources resources = context.getResources();
                    final String resourceName = "notification_group_name";
                    int resId = resources.getIdentifier(resourceName, "string", context.getPackageName());
                    channelName = context.getString(resId);
                }
                NotificationChannel notificationChannel = new NotificationChannel(DEFAULT_NOTIFICATION_CHANNEL_ID,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT);

                sNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        return sNotificationManager;
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time; only a "caller" extra of
     * "BootReceiver" selects rescheduling, and any other intent, such as Center's alarm, is shown.
     */
    @Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "ntf: onHandleIntent()...");

		String caller = intent.getStringExtra("caller");
		if ("BootReceiver".equals(caller)) {
			Center.scheduleNotificationsOnDeviceBoot(this);
		}
		else {
			generateNotification(intent);
		}
	}

	private void generateNotification(Intent intent) {
		Log.d(TAG, "ntf: generateNotification(Intent)...");

		// A missing id falls back to DEFAULT_NOTIFICATION_ID, 0.
		int id = intent.getIntExtra(Consts.EXTRA_ID, Consts.DEFAULT_NOTIFICATION_ID);
		String text = intent.getStringExtra(Consts.EXTRA_MESSAGE);
		String soundFileName = intent.getStringExtra(Consts.EXTRA_SOUND_NAME);
		String notificationType = intent.getStringExtra(Consts.EXTRA_TYPE);

		generateNotification(id, text, soundFileName, notificationType);
	}

	private void generateNotification(int id, final String text, final String soundFileName,
									  final String notificationType) {
		Debug.Log.d(TAG, "ntf: generateNotification()...");
        issue(this, id, text, soundFileName, notificationType);

		// Sent even when issue returned early because of focus or the setting.
		Intent intent = new Intent("com.ea.game.dungeonkeeper.LWLOCALNOTIFICATION");
		intent.putExtra(Consts.EXTRA_TYPE, notificationType);
		sendBroadcast(intent);
		Debug.Log.d(TAG, "ntf: ...generateNotification()");
	}

	/**
	 * getIdentifier returns 0 for a missing name, and getString(0) then throws
	 * Resources.NotFoundException.
	 */
	private static String getStringResourceByName(Context context,
			String name) {
		String packageName = context.getPackageName();
		int resId = context.getResources().getIdentifier(name, "string",
				packageName);
		return context.getString(resId);
	}

	/**
	 * Re-delivers the given intent to this service after notificationDelay seconds through an
	 * ELAPSED_REALTIME alarm; request code 0 and FLAG_UPDATE_CURRENT mean a later call with a
	 * matching intent replaces the earlier alarm.
	 */
	public void showDelayedNotification(Intent intent, int notificationDelay) {
		long triggerAtMillis = SystemClock.elapsedRealtime()
				+ notificationDelay * 1000;
		String text = intent.getStringExtra(Consts.EXTRA_MESSAGE);

		Debug.Log.i(TAG, "ntf: showDelayedNotification: " + text + " "
				+ notificationDelay);

		PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		alarmManager.set(AlarmManager.ELAPSED_REALTIME,
				triggerAtMillis, pendingIntent);
	}

	private static final String PushNotificationsSettings = "PUSH_NOTIFICATIONS_SETTING";
	private static final int PushNotificationsDefaultValue = 1;

	/**
	 * The setting is an int in the package-named preferences; a missing value counts as 1,
	 * enabled, and any other stored value such as 0 makes issue skip every notification.
	 */
	private static final boolean PushNotificationEnabled(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		return prefs.getInt(PushNotificationsSettings,
				PushNotificationsDefaultValue) == 1;
	}
}
