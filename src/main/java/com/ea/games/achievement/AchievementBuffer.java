package com.ea.games.achievement;

/**
 * Interface for representing a collection of achievements.
 */

public interface AchievementBuffer {
	/** Close the buffer. */
	void close();

	/** Get number of buffer items. */
	int getCount();

	/** Get item of the buffer. */
	Achievement get(int position);
}
