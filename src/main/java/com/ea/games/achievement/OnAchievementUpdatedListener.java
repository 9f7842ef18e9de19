package com.ea.games.achievement;

/** Listener interface for achievement updates. */
public interface OnAchievementUpdatedListener {

	/** Report achievement update result. */
	void onAchievementUpdated(int status, String achievementId);
}
