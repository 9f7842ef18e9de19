// Stand-in for Google Play games services (not served): leaderboards kept in memory. Each board
// keeps every player's best score; submitScoreImmediate submits the local player's, and a test or
// the start may submit other players'. Scores load in pages of the ranking, best first, whatever
// the time span and collection.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.Players;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Leaderboards {
    public static final String ACTION_VIEW_LEADERBOARDS = "com.google.android.gms.games.VIEW_LEADERBOARDS";
    public static final int PAGE_DIRECTION_NEXT = 0;

    public interface LoadScoresResult extends Result {
        LeaderboardScoreBuffer getScores();
    }

    public interface SubmitScoreResult extends Result {
    }

    private final Players mPlayers;
    private final Map<String, List<LeaderboardScore>> mBoards = new HashMap<String, List<LeaderboardScore>>();

    public Leaderboards(Players players) {
        mPlayers = players;
    }

    /** Keeps the player's best score on the board, and the board ranked best first. */
    public void submitScore(String leaderboardId, Player player, long score) {
        List<LeaderboardScore> board = mBoards.get(leaderboardId);
        if (board == null) {
            board = new ArrayList<LeaderboardScore>();
            mBoards.put(leaderboardId, board);
        }
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i).getScoreHolder().getPlayerId().equals(player.getPlayerId())) {
                score = Math.max(score, board.remove(i).getRawScore());
                break;
            }
        }
        board.add(new LeaderboardScore(player, score));
        Collections.sort(board, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                // Higher raw scores always rank first in this stub, whereas a real leaderboard can
                // be set to rank lower scores first.
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        final Status status = new Status(GamesStatusCodes.forClient(client));
        if (client.isConnected()) {
            submitScore(leaderboardId, mPlayers.currentPlayer, score);
        }
        return new PendingResult<SubmitScoreResult>(new SubmitScoreResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }

    public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        // Span and collection are ignored and the page starts at the top of the ranking, whereas
        // the real call gives scores centred on the local player.
        return page(client, leaderboardId, 0, maxResults);
    }

    public PendingResult<LoadScoresResult> loadMoreScores(GoogleApiClient client, LeaderboardScoreBuffer buffer, int maxResults, int pageDirection) {
        int start = (pageDirection == PAGE_DIRECTION_NEXT) ? buffer.mStart + buffer.getCount() : Math.max(0, buffer.mStart - maxResults);
        return page(client, buffer.mLeaderboardId, start, maxResults);
    }

    public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW_LEADERBOARDS);
    }

    private PendingResult<LoadScoresResult> page(GoogleApiClient client, String leaderboardId, int start, int maxResults) {
        final Status status = new Status(GamesStatusCodes.forClient(client));
        List<LeaderboardScore> board = mBoards.containsKey(leaderboardId) && client.isConnected()
                ? mBoards.get(leaderboardId) : new ArrayList<LeaderboardScore>();
        int end = Math.min(board.size(), start + maxResults);
        final LeaderboardScoreBuffer scores = new LeaderboardScoreBuffer(leaderboardId, start,
                new ArrayList<LeaderboardScore>(board.subList(Math.min(start, end), end)));
        return new PendingResult<LoadScoresResult>(new LoadScoresResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public LeaderboardScoreBuffer getScores() {
                return scores;
            }
        });
    }
}
