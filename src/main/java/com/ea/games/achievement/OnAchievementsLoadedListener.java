package com.ea.games.achievement;

/** Listener interface to retrieve achievements. */
public interface OnAchievementsLoadedListener {

	/** Process the achievements. */
	void onAchievementsLoaded(int status, AchievementBuffer buffer);
}
