/*
 * Handles incoming GCM push messages. onMessage drops a message when the push setting is off,
 * picks the text whose extras key starts with a language-specific prefix, and stores the message
 * id. Unless an activity of the running app is on screen, it passes the text to
 * generateNotification. That method records in the PushNotification preferences that a
 * notification was shown, then posts a system notification that relaunches the app.
 * pushNotificationEnabled reads an int setting from the preferences file named after the package.
 */
package com.ea.game.dungeonkeeper.notifications.nimble;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import com.ea.nimble.ApplicationEnvironment;

import java.net.URLDecoder;
import java.util.Locale;

public class GCMIntentService extends com.google.android.gcm.GCMBaseIntentService {

    private static final String TAG = "PNService";
    private static final String PushNotificationsSettings = "PUSH_NOTIFICATIONS_SETTING";
    /**
     * Value returned when the setting was never stored; 1 means enabled, so pushes show by
     * default.
     */
    private static final int PushNotificationsDefaultValue = 1;
    
    protected void onMessage(final Context context, final Intent intent) {
        
        if (!pushNotificationEnabled(context)) {
            return;
        }
        
        String sMessage = "";
        Bundle extras = intent.getExtras();
        Log.v(TAG, "message stuff: " + extras.toString());
        boolean isApplicationRunning = ApplicationEnvironment.isMainApplicationRunning();
        
        // Uses the app's chosen language while the main application runs, otherwise the default
        // locale's language; for example "fr" yields the key prefix "eamobile-message_fr".
        String deviceLanguageCode = (isApplicationRunning) ? ApplicationEnvironment.getComponent().getApplicationLanguageCode() : Locale.getDefault().getLanguage(); 
        
        String localeUniqueKey = "eamobile-message_" + deviceLanguageCode;
        
        // We find out if the device locale matches one of the entries in the message payload
        // If it does then we show the notification, if not we drop it
        for (String key : extras.keySet()) {

            // Prefix match, so a key with any suffix after the language code counts; if several
            // keys match, the last one seen in the loop wins.
            if (key.startsWith(localeUniqueKey)) {
                try {
                    // Payload text is URL-encoded; a failure, including a null value, is swallowed
                    // and leaves sMessage unchanged.
                    sMessage = URLDecoder.decode(extras.getString(key), "UTF-8");
                } catch (Exception e) {}
            }

            if (key.startsWith("messageId")) {
                Log.v(TAG, "message id is " + extras.getString("messageId"));
                // Overwrites any earlier id under "messageID"; commit writes synchronously before
                // the method goes on.
                SharedPreferences sp_prefs = context.getApplicationContext().getSharedPreferences("PushNotification", Context.MODE_PRIVATE);
                sp_prefs.edit().putString("messageID", extras.getString("messageId")).commit();
            }
        }

        // Empty means no key for the current language was found, decoding failed, or the decoded
        // text was empty.
        if (sMessage.length() == 0) {
            Log.v(TAG, "*****Received PN but message payload did not match app selected language. Suppressing PN*****");
            return;
        }
        // notifies user

        if (ApplicationEnvironment.isMainApplicationRunning() && ApplicationEnvironment.getCurrentActivity() != null) {
            // the application is on the screen at this time, no system notification is shown
        } else {
            // show sMessage as a system notification
            generateNotification(context, sMessage);
        }
    }

    private static void generateNotification(Context context, String message) {
        @SuppressWarnings("deprecation")
        long when = System.currentTimeMillis();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        // Records that a push notification was shown.
        SharedPreferences sp_prefs = context.getApplicationContext().getSharedPreferences("PushNotification", Context.MODE_PRIVATE);
        sp_prefs.edit().putString("PushNotification", "true").commit();

        String title = (String)context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        // getIdentifier returns 0 when no drawable named pn_icon exists; the app's own icon is
        // then used.
        int icon = context.getResources().getIdentifier("pn_icon", "drawable", context.getPackageName());

        if(icon == 0)
            icon = context.getApplicationContext().getApplicationInfo().icon;
        
        // new notification
        PendingIntent pendingIntent;
        Notification notification = null;
        
        Context applicationContext = context.getApplicationContext();
        Intent notificationIntent = applicationContext.getPackageManager().getLaunchIntentForPackage(applicationContext.getPackageName());

        // Marks the launch intent so the opened activity can see it came from a notification.
        notificationIntent.putExtra("PushNotification", "true");

        Log.v("pn", "title " + title);
        // CLEAR_TOP with SINGLE_TOP brings an existing instance of the launch activity forward and
        // clears what is above it, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and flags 0, an equivalent existing PendingIntent is returned as is,
        // keeping its original extras.
        pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        
        Notification.Builder builder = new Notification.Builder(applicationContext);
        // The notification stays in the shade after the user taps it.
        builder.setAutoCancel(false);

        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setSmallIcon(icon);
        builder.setContentIntent(pendingIntent);

        // Gets default ring tone to play as PN sound.
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), AudioManager.STREAM_NOTIFICATION);
        builder.setWhen(when);

        notification = builder.getNotification();

        // Fixed id 0 means each new push replaces the previous notification instead of adding
        // another.
        notificationManager.notify(0, notification);
    }
    
    /**
     * Any stored value other than 1 disables pushes.
     */
    private final boolean pushNotificationEnabled(Context context) {
        // A missing value counts as enabled, as in notifications.Service.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getInt(PushNotificationsSettings, PushNotificationsDefaultValue) == 1;
    }
}
