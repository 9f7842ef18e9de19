/*
 * Shows a web page inside the app with a title and a cancel button, configured entirely from the
 * launching intent's extras. The layout and view ids are looked up by name at run time. The
 * GameObject extra names the Unity object that is told when the user presses cancel or the back
 * key.
 */
package com.ea.game.dungeonkeeper.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

public class InGameBrowserActivity extends Activity {
    public static final String URL_EXTRA_NAME = "URL";
    public static final String TITLE_EXTRA_NAME = "Title";
    public static final String CANCEL_BUTTON_TEXT_EXTRA_NAME = "CancelButtonText";
    public static final String GAME_OBJECT_EXTRA_NAME = "GameObject";

    private static final String ON_BACK_KEY_CLICKED_MESSAGE = "OnBackKeyClicked";
    private static final String ON_CANCEL_CLICKED_MESSAGE = "OnCancelClicked";

    private String gameObject = "";

    /**
     * Sends nothing when no GameObject extra was given, so the browser also works without a Unity
     * listener.
     */
    private void unitySendMessage(String message) {
        if (gameObject != null && !gameObject.equals("")) {
            UnityPlayer.UnitySendMessage(gameObject, message, "");
        }
    }

    /**
     * Returns 0 when the package has no view id of that name.
     */
    private final int getResourceId(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("ingame_browser", "layout", getPackageName()));

        Bundle extras = getIntent().getExtras();
        // Without extras the layout is shown, but no page loads and gameObject stays empty.
        if (extras != null) {
            gameObject = extras.getString(GAME_OBJECT_EXTRA_NAME);

            String url = extras.getString(URL_EXTRA_NAME);
            WebView webView = (WebView) findViewById(getResourceId("webView"));
            WebSettings webSettings = webView.getSettings();
            // JavaScript is enabled, and overview mode with a wide viewport fits the page's width
            // to the screen.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);

            String cancelText = extras.getString(CANCEL_BUTTON_TEXT_EXTRA_NAME);
            Button cancelButton = (Button) findViewById(getResourceId("btn_cancel"));
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unitySendMessage(ON_CANCEL_CLICKED_MESSAGE);
                    finish();
                }
            });

            String title = extras.getString(TITLE_EXTRA_NAME);
            TextView headerView = (TextView) findViewById(getResourceId("title"));
            headerView.setText(title);
        }
    }

    @Override
    public void onBackPressed() {
        unitySendMessage(ON_BACK_KEY_CLICKED_MESSAGE);

        // The default handling finishes the activity after Unity is told, so the back key never
        // steps back through web history.
        super.onBackPressed();
    }
}
