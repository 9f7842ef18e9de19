package com.ea.games.google;

import com.google.android.gms.games.Player;

/** Represents a Google Play person. */
public class Person implements com.ea.games.Person {

	/**
	 * Id and display name are read from the Player on each call; install status and score stay as
	 * given to the constructor.
	 */
	Player m_player;
	boolean m_hasAppInstalled;
	long m_score;

	/** Initialize it with Player, app install status and score. */
	public Person(Player player, boolean hasAppInstalled, long score) {
		m_player = player;
		m_hasAppInstalled = hasAppInstalled;
		m_score = score;
	}

	@Override
	public String getId() {
		return m_player.getPlayerId();
	}

	@Override
	public String getDisplayName() {
		return m_player.getDisplayName();
	}

	@Override
	public boolean hasAppInstalled() {
		return m_hasAppInstalled;
	}

	@Override
	public long getScore() {
		return m_score;
	}
}
