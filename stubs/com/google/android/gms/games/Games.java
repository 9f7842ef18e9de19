// Stand-in for Google Play games services (not served; a sign-in and game service): the entry
// point to the players, achievements and leaderboards that the stand-in holds in memory.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class Games {
    public static final Api API = new Api("Games");
    public static final Players Players = new Players();
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards(Players);

    public static void signOut(GoogleApiClient client) {
        client.signOutPlayer();
    }
}
