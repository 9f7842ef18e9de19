// Stand-in for EA's Nimble core utilities (not served): the app's own broadcasts go through the
// support library's LocalBroadcastManager.
package com.ea.nimble;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.unity3d.player.UnityPlayer;

public class Utility {
    public static void registerReceiver(String action, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(UnityPlayer.currentActivity).unregisterReceiver(receiver);
    }
}
