// Stand-in for Google Play games services (not served): one page of players.
package com.google.android.gms.games;

import java.util.Iterator;
import java.util.List;

public class PlayerBuffer implements Iterable<Player> {
    private final List<Player> mPlayers;
    private boolean mReleased;

    public PlayerBuffer(List<Player> players) {
        mPlayers = players;
    }

    public int getCount() {
        return mReleased ? 0 : mPlayers.size();
    }

    public void release() {
        mReleased = true;
    }

    @Override
    public Iterator<Player> iterator() {
        return mPlayers.iterator();
    }
}
