// Stand-in for Google Play games services (not served): one page of a leaderboard's ranking.
package com.google.android.gms.games.leaderboard;

import java.util.Iterator;
import java.util.List;

public class LeaderboardScoreBuffer implements Iterable<LeaderboardScore> {
    final String mLeaderboardId;
    final int mStart;
    private final List<LeaderboardScore> mScores;
    private boolean mReleased;

    LeaderboardScoreBuffer(String leaderboardId, int start, List<LeaderboardScore> scores) {
        mLeaderboardId = leaderboardId;
        mStart = start;
        mScores = scores;
    }

    public int getCount() {
        return mReleased ? 0 : mScores.size();
    }

    public void release() {
        mReleased = true;
    }

    @Override
    public Iterator<LeaderboardScore> iterator() {
        return mScores.iterator();
    }
}
