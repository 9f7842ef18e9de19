// Stand-in for Google Play games services (not served): a player.
package com.google.android.gms.games;

/**
 * Google Play services declares Player as an interface, but this stub makes it a class that can be
 * built from an id and a name.
 */
public class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public Player freeze() {
        return new Player(mPlayerId, mDisplayName);
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
