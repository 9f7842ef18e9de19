// Stand-in for Flurry's analytics agent (the served versions lack init(Context, String) and
// setLogEnabled): it logs the session that it starts.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static boolean sLogEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void init(Context context, String apiKey) {
        Log.i("FlurryAgent", "session started for " + context.getPackageName() + " with key " + apiKey
                + (sLogEnabled ? ", verbose log on" : ""));
    }
}
