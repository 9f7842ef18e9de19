package com.ea.games.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.plus.PlusShare;

/**
 * This class handles incoming deep link intents. It parses the deep link ID,
 * retrieves query parameters, and launches the app's launcher activity.
 */
public class ParseDeepLinkActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Pull the deep link ID from the intent that started this activity.
    Intent rawIntent = getIntent();
    String deepLinkId = PlusShare.getDeepLinkId(rawIntent);

    Intent intent = processDeepLinkId(deepLinkId);

    if (intent != null) {
      startActivity(intent);
    }

    // Finishes in every case, so this activity never stays on screen, even when nothing was
    // launched.
    finish();
  }

  /*
   * Helper function to process the deep link ID and return the intent
   * to launch.
   *
   * @param deepLinkString The deep link ID retrieved from the incoming
   *     intent.
   */
  private Intent processDeepLinkId(String deepLinkString) {
    // Default to the app's launch intent.
    Context packageContext = getApplicationContext();
    PackageManager packageManager = packageContext.getPackageManager();
    // Null when the package has no launcher activity; onCreate then starts nothing.
    Intent intent = packageManager.getLaunchIntentForPackage(
        packageContext.getPackageName());

    // No deep link id, or a link without a path, matches no path.
    Uri deepLinkUri = Uri.parse(deepLinkString != null ? deepLinkString : "");
    String path = deepLinkUri.getPath();

    // The returned intent is the launch intent whether or not the path matches.
    if (path != null && path.startsWith(getString(R.string.plus_deep_link_id))) {
      String someAction = deepLinkUri.getQueryParameter("someAction");
      if (!TextUtils.isEmpty(someAction)) {
        // Only exact lowercase "true" counts; "TRUE" or "1" give false.
        boolean stopGame = "true".equals(someAction);

      }
    }
    // Return intent for the triggering activity.
    return intent;
  }
}
