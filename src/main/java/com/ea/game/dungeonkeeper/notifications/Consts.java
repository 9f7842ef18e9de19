package com.ea.game.dungeonkeeper.notifications;

public class Consts {
	public static final String EXTRA_REMINDER = "reminder";
	/**
	 * These names also key the saved JSON, so changing one makes stored entries from earlier runs
	 * fail to parse.
	 */
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_SOUND_NAME = "soundName";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_TYPE = "type";

	public static final String ASSETS_AUDIO = "Audio";

	//Key for notification json of array
	public static final String LOCAL_NOTIFICATIONS_KEY = "LocalNotifications";
	//Key for the id of a single notification passed to the activity
	public static final String LOCAL_NOTIFICATION_ID = "Local_Id";

	public static final int DEFAULT_NOTIFICATION_ID = 0;
}
