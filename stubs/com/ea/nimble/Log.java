// Stand-in for EA's Nimble core logging (not served): it writes to android.util.Log.
package com.ea.nimble;

public class Log {
    public static class Helper {
        private static final String TAG = "Nimble";

        public static void LOGE(String message) {
            android.util.Log.e(TAG, message);
        }

        public static void LOGW(String source, String message) {
            android.util.Log.w(TAG, source + ": " + message);
        }
    }
}
