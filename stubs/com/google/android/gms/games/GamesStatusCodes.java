// Stand-in for Google Play games services (not served): the status codes that the stand-in gives.
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
    public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
    public static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    public static final int STATUS_ACHIEVEMENT_UNLOCKED = 3003;

    /** A call on a client that is not connected answers STATUS_CLIENT_RECONNECT_REQUIRED. */
    public static int forClient(GoogleApiClient client) {
        return client.isConnected() ? STATUS_OK : STATUS_CLIENT_RECONNECT_REQUIRED;
    }
}
