// Stand-in for Google+ (not served): the API that the games client asks for.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {
    public static final Api API = new Api("Plus");
}
