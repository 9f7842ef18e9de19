package com.ea.games.achievement;

/**
 * Interface for representing an achievement.
 */
public interface Achievement {

	/**
	 * getState returns one of the STATE values and getType one of the TYPE values; zero means
	 * unlocked and standard respectively.
	 */
	int STATE_UNLOCKED = 0;
	int STATE_REVEALED = 1;
	int STATE_HIDDEN = 2;
	int TYPE_STANDARD = 0;
	int TYPE_INCREMENTAL = 1;

	/** Get the state of achievement. */
	int getState();

	/** Get the type of achievement. */
	int getType();

	/** Get the ID of achievement. */
	String getAchievementId();

	/** Get the current number of steps of the achievement. */
	int getCurrentSteps();

	/** Get the number of steps required to fully unlock an achievement. */
	int getTotalSteps();

	/** Get the date when the achievement was last updated.*/
	long getLastUpdatedTimestamp();
}
