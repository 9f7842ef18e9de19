// Stand-in for Google+ sharing (not served): the post intent carries the text, the content URL,
// the call to action and the deep link id; getDeepLinkId reads that id back from an intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class PlusShare {
    public static final String EXTRA_CONTENT_URL = "com.google.android.gms.plus.CONTENT_URL";
    public static final String EXTRA_DEEP_LINK_ID = "com.google.android.gms.plus.DEEP_LINK_ID";
    public static final String EXTRA_CALL_TO_ACTION = "com.google.android.gms.plus.CALL_TO_ACTION";

    public static String getDeepLinkId(Intent intent) {
        return intent.getStringExtra(EXTRA_DEEP_LINK_ID);
    }

    public static class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_SEND).setType("text/plain");

        public Builder(Activity activity) {
        }

        public Builder setText(CharSequence text) {
            mIntent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        public Builder setContentUrl(Uri uri) {
            mIntent.putExtra(EXTRA_CONTENT_URL, uri);
            return this;
        }

        public Builder setContentDeepLinkId(String deepLinkId, String title, String description, Uri thumbnailUri) {
            // Title, description and thumbnail are dropped in this stub, whereas the real builder
            // carries them in the share intent as well.
            mIntent.putExtra(EXTRA_DEEP_LINK_ID, deepLinkId);
            return this;
        }

        public Builder addCallToAction(String label, Uri uri, String deepLinkId) {
            Bundle action = new Bundle();
            action.putString("label", label);
            action.putParcelable("url", uri);
            action.putString("deepLinkId", deepLinkId);
            mIntent.putExtra(EXTRA_CALL_TO_ACTION, action);
            return this;
        }

        public Intent getIntent() {
            return mIntent;
        }
    }
}
