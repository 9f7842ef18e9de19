// Stand-in for Google Play games services (not served): the local player, and the other players
// whom the local player may invite, which a test or the start puts in. Invitable players come in
// pages: loadInvitablePlayers gives the first, each loadMoreInvitablePlayers the next.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

public final class Players {
    public interface LoadPlayersResult extends Result {
        PlayerBuffer getPlayers();
    }

    public final Player currentPlayer = new Player("local-player", "Local Player");
    public final List<Player> invitablePlayers = new ArrayList<Player>();
    private int mNextInvitable;

    Players() {
    }

    /** Null while the client is not connected. */
    public String getCurrentPlayerId(GoogleApiClient client) {
        return client.isConnected() ? currentPlayer.getPlayerId() : null;
    }

    public PendingResult<LoadPlayersResult> loadInvitablePlayers(GoogleApiClient client, int pageSize, boolean forceReload) {
        mNextInvitable = 0;
        return loadMoreInvitablePlayers(client, pageSize);
    }

    public PendingResult<LoadPlayersResult> loadMoreInvitablePlayers(GoogleApiClient client, int pageSize) {
        final Status status = new Status(GamesStatusCodes.forClient(client));
        final List<Player> page = new ArrayList<Player>();
        if (client.isConnected()) {
            int end = Math.min(invitablePlayers.size(), mNextInvitable + pageSize);
            page.addAll(invitablePlayers.subList(Math.min(mNextInvitable, end), end));
            mNextInvitable = end;
        }
        return new PendingResult<LoadPlayersResult>(new LoadPlayersResult() {
            @Override
            public Status getStatus() {
                return status;
            }

            @Override
            public PlayerBuffer getPlayers() {
                return new PlayerBuffer(page);
            }
        });
    }
}
