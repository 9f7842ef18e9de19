// Stand-in for Google Play services (not served; sign-in and game services): the outcome of a
// failed connect. Its resolution is the sign-in screen, where the player signs in.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SIGN_IN_REQUIRED = 4;
    public static final int CANCELED = 13;
    public static final String ACTION_SIGN_IN = "com.google.android.gms.common.SIGN_IN";

    private final int mErrorCode;
    private final Runnable mSignIn;

    /** signIn runs when the resolution starts; null where there is no resolution. */
    public ConnectionResult(int errorCode, Runnable signIn) {
        mErrorCode = errorCode;
        mSignIn = signIn;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean hasResolution() {
        return mSignIn != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        mSignIn.run();
        activity.startActivityForResult(new Intent(ACTION_SIGN_IN), requestCode);
    }
}
