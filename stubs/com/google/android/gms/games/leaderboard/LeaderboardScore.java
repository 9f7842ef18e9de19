// Stand-in for Google Play games services (not served): one player's score on a leaderboard.
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

public class LeaderboardScore {
    private final Player mScoreHolder;
    private final long mRawScore;

    public LeaderboardScore(Player scoreHolder, long rawScore) {
        mScoreHolder = scoreHolder;
        mRawScore = rawScore;
    }

    public LeaderboardScore freeze() {
        return new LeaderboardScore(mScoreHolder, mRawScore);
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }

    public long getRawScore() {
        return mRawScore;
    }
}
