/*
 * Points the GCM library's broadcast receiver at GCMIntentService, so push messages are handled
 * there.
 */
package com.ea.game.dungeonkeeper.notifications.nimble;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {

    protected String getGCMIntentServiceClassName(Context context) {
        return  GCMIntentService.class.getName();
    }
}
