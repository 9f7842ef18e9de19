// Stand-in for Google Play games services (not served): the game's achievements, which a test or
// the start puts in; load gives a copy of them and the updates change them.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.ArrayList;
import java.util.List;

public final class Achievements {
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    public interface LoadAchievementsResult extends Result {
        AchievementBuffer getAchievements();
    }

    public interface UpdateAchievementResult extends Result {
    }

    public final List<Achievement> achievements = new ArrayList<Achievement>();

    /**
     * forceReload is ignored here; in the real call, true clears locally cached data and fetches
     * the latest from the server.
     */
    public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
        final Status status = new Status(GamesStatusCodes.forClient(client));
        final List<Achievement> loaded = new ArrayList<Achievement>();
        for (Achievement achievement : achievements) {
            loaded.add(achievement.freeze());
        }
        return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public AchievementBuffer getAchievements() {
                return new AchievementBuffer(loaded);
            }
        });
    }

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(ACTION_VIEW_ACHIEVEMENTS);
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        Achievement achievement = find(id);
        int statusCode = status(client, achievement);
        if (statusCode == GamesStatusCodes.STATUS_OK) {
            achievement.unlock();
        }
        return result(statusCode);
    }

    /** Sets the steps to at least numSteps, which must be greater than 0. */
    public PendingResult<UpdateAchievementResult> setStepsImmediate(GoogleApiClient client, String id, int numSteps) {
        if (numSteps <= 0) {
            throw new IllegalArgumentException("numSteps must be greater than 0");
        }
        Achievement achievement = find(id);
        int statusCode = status(client, achievement);
        if (statusCode == GamesStatusCodes.STATUS_OK) {
            // A standard achievement has 0 total steps in this stub, so setSteps(5) gives min(0,
            // max(0, 5)) = 0, which equals the total, unlocks it and answers
            // STATUS_ACHIEVEMENT_UNLOCKED; the real service answers
            // STATUS_ACHIEVEMENT_NOT_INCREMENTAL instead.
            achievement.setSteps(numSteps);
            if (achievement.getState() == Achievement.STATE_UNLOCKED) {
                statusCode = GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED;
            }
        }
        return result(statusCode);
    }

    private Achievement find(String id) {
        for (Achievement achievement : achievements) {
            if (achievement.getAchievementId().equals(id)) {
                return achievement;
            }
        }
        return null;
    }

    private static int status(GoogleApiClient client, Achievement achievement) {
        int status = GamesStatusCodes.forClient(client);
        if (status != GamesStatusCodes.STATUS_OK) {
            return status;
        }
        return achievement == null ? GamesStatusCodes.STATUS_ACHIEVEMENT_UNKNOWN : GamesStatusCodes.STATUS_OK;
    }

    private static PendingResult<UpdateAchievementResult> result(int statusCode) {
        final Status status = new Status(statusCode);
        return new PendingResult<UpdateAchievementResult>(new UpdateAchievementResult() {
            @Override
            public Status getStatus() {
                return status;
            }
        });
    }
}
