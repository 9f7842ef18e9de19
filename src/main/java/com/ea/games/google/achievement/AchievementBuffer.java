/*
 * Wraps a loaded Google Play achievement buffer behind the neutral interface. Count and positions
 * pass straight through, each get builds a new Achievement wrapper around the platform entry, and
 * close releases the underlying buffer.
 */
package com.ea.games.google.achievement;

/** Google Play achievements as loaded, behind the platform-neutral interface. */
public class AchievementBuffer implements com.ea.games.achievement.AchievementBuffer {

	private final com.google.android.gms.games.achievement.AchievementBuffer m_buffer;

	public AchievementBuffer(com.google.android.gms.games.achievement.AchievementBuffer buffer) {
		m_buffer = buffer;
	}

	@Override
	public void close() {
		m_buffer.release();
	}

	@Override
	public int getCount() {
		return m_buffer.getCount();
	}

	@Override
	public Achievement get(int position) {
		return new Achievement(m_buffer.get(position));
	}
}
