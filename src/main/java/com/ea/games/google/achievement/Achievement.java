/*
 * Adapts one Google Play Games achievement to the platform-neutral achievement interface. Each
 * getter forwards straight to the wrapped object with no conversion, so state and type codes keep
 * their Google Play meanings.
 */
package com.ea.games.google.achievement;

/** A Google Play achievement behind the platform-neutral interface. */
public class Achievement implements com.ea.games.achievement.Achievement {

	private final com.google.android.gms.games.achievement.Achievement m_achievement;

	public Achievement(com.google.android.gms.games.achievement.Achievement achievement) {
		// There is no null check here, so a null argument only fails when a getter is first
		// called.
		m_achievement = achievement;
	}

	/** The wrapped Google Play achievement. */
	public com.google.android.gms.games.achievement.Achievement getPlatfromAchievment() {
		return m_achievement;
	}

	@Override
	public int getState() {
		return m_achievement.getState();
	}

	@Override
	public int getType() {
		return m_achievement.getType();
	}

	@Override
	public String getAchievementId() {
		return m_achievement.getAchievementId();
	}

	@Override
	public int getCurrentSteps() {
		return m_achievement.getCurrentSteps();
	}

	@Override
	public int getTotalSteps() {
		return m_achievement.getTotalSteps();
	}

	@Override
	public long getLastUpdatedTimestamp() {
		return m_achievement.getLastUpdatedTimestamp();
	}
}
