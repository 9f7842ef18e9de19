package com.ea.game.dungeonkeeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ea.game.dungeonkeeper.notifications.Service;

/**
 * Starts the notification Service on every broadcast received, without checking the intent's
 * action.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// This is kind of hack to start notification service after system reboot.
		Intent startServiceIntent = new Intent(context, Service.class);
		
		// Tags this start with caller "BootReceiver" for whatever reads the extra.
		startServiceIntent.putExtra("caller", "BootReceiver");
		
		context.startService(startServiceIntent);
	}

}
