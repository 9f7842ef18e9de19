/*
 * Delivers a numbered callback, or its disposal, to the Unity side. On the main thread, while the
 * activity state is neither RUNNING nor FINISHING, it uses the native sendMessageDirectly, queued
 * on the GL surface view when there is one. Otherwise UnitySendMessage targets the
 * NimbleCallbackHelper object.
 */
package com.ea.nimble.plugin;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.ea.nimble.Log;
import com.unity3d.player.UnityPlayer;

public class UnityUtility {
	/**
	 * dispose selects DisposeCallback instead of SendCallback, and the id is passed as its decimal
	 * string.
	 */
	public static void sendMessage(final int callbackId, final boolean dispose) 
	{
		NimbleActivity unityPlayerActivity = (NimbleActivity)(UnityPlayer.currentActivity);
		NimbleActivity.State activityState = unityPlayerActivity.getState();
		
		boolean isMainThread = (Looper.myLooper() == Looper.getMainLooper());
		if (isMainThread && activityState != NimbleActivity.State.RUNNING && activityState != NimbleActivity.State.FINISHING)
		{
			sendMessageUsingSurfaceView(callbackId, dispose);
		}
		else
		{
			sendMessageUsingUnitySendMessage(callbackId, dispose);
		}
		
	}
	
	private static void sendMessageUsingUnitySendMessage(final int callbackId, final boolean dispose) {
		if (dispose)
		{
			UnityPlayer.UnitySendMessage("NimbleCallbackHelper", "DisposeCallback", String.valueOf(callbackId));
		}
		else
		{
			UnityPlayer.UnitySendMessage("NimbleCallbackHelper", "SendCallback", String.valueOf(callbackId));
		}
	}

	private static void sendMessageUsingSurfaceView(final int callbackId, final boolean dispose) 
	{
		// If this functions is not running in Unity thread
		// We should call it in Unity thread
		NimbleActivity unityPlayerActivity = (NimbleActivity)(UnityPlayer.currentActivity);
		
		GLSurfaceView surfaceView = unityPlayerActivity.getSurfaceView();

		if (surfaceView == null)
		{
			Log.Helper.LOGW("Plugin", "Warning: Can't find GLSurfaceView. Running callback in non-Unity thread");
			
			// With no surface view, the native call runs at once on the calling thread.
			sendMessageDirectly(callbackId, dispose);
		}
		else
		{
			// queueEvent runs the runnable on the surface view's GL render thread.
			surfaceView.queueEvent(new Runnable()
			{
				@Override
				public void run() 
				{
					sendMessageDirectly(callbackId, dispose);
				}
			});
		}
	}
	
	// Need to send message through JNI
	private native static void sendMessageDirectly(int callbackId, boolean dispose);
}
