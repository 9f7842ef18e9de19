/*
 * Stores Unity's current activity when constructed; exitApplication moves that activity's task to
 * the background without finishing it.
 */
package com.ea.game.dungeonkeeper.utils;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class ExitUtility {
	
	private static Activity mainActivity;
	
	public ExitUtility() {
		mainActivity = UnityPlayer.currentActivity;
	}
	
	public void exitApplication() {
		mainActivity.moveTaskToBack(true);
	}
}
