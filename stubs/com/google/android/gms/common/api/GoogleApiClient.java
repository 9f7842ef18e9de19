// Stand-in for Google Play services (not served; sign-in and game services): a connection that
// answers at once. Until the player has signed in, connect() fails with a resolution, the sign-in
// screen; the connect that follows the screen signs the player in, while a disconnect instead (the
// screen cancelled or failed) leaves the player signed out. Once signed in, connect() succeeds. Like the device's account, the sign-in outlives a client:
// only signOutPlayer (Games.signOut) ends it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private ConnectionCallbacks mConnectionCallbacks;
        private OnConnectionFailedListener mConnectionFailedListener;

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mConnectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mConnectionFailedListener = listener;
            return this;
        }

        public Builder setViewForPopups(View view) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mConnectionCallbacks, mConnectionFailedListener);
        }
    }

    private static boolean sSignedIn;
    private static boolean sSignInScreenShown;

    private final ConnectionCallbacks mConnectionCallbacks;
    private final OnConnectionFailedListener mConnectionFailedListener;
    private boolean mConnected;

    private GoogleApiClient(ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
        mConnectionCallbacks = connectionCallbacks;
        mConnectionFailedListener = connectionFailedListener;
    }

    public void connect() {
        if (mConnected) {
            return;
        }
        if (sSignedIn || sSignInScreenShown) {
            sSignedIn = true;
            sSignInScreenShown = false;
            mConnected = true;
            mConnectionCallbacks.onConnected(null);
        } else {
            mConnectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, new Runnable() {
                @Override
                public void run() {
                    sSignInScreenShown = true;
                }
            }));
        }
    }

    public void disconnect() {
        sSignInScreenShown = false;
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return false;
    }

    public void signOutPlayer() {
        sSignedIn = false;
        mConnected = false;
    }
}
