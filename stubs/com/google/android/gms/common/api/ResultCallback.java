// Stand-in for Google Play services (not served): receives the result of a call.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
