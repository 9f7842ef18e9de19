/*
 * Robolectric tests of what DKActivity offers the game: the in-game browser and its callbacks,
 * device and input-method queries, input event rewriting, HockeyApp crash reporting, the exit
 * helper, the Origin overlay and Nimble's callback relay to Unity. Most tests start the game
 * through LaunchApp and check either views or the Unity message log. The Origin overlay is shown
 * and hidden by posts to the main looper, so those tests idle the looper before inspecting the
 * content view. Overlay mode changes arrive as local broadcasts.
 */
package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ea.game.dungeonkeeper.utils.ExitUtility;
import com.ea.game.dungeonkeeper.utils.InGameBrowserActivity;
import com.ea.nimble.origin.Origin;
import com.ea.nimble.plugin.OriginHelper;
import com.ea.nimble.plugin.UnityUtility;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

/** The browser, device queries, input, HockeyApp, exit, Origin's overlay, Nimble callbacks. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Resolves the id by its resource name in the activity's package and then looks up the view. A
     * name that does not exist resolves to id 0.
     */
    private static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
    }

    private static InGameBrowserActivity openBrowser(String gameObject) {
        DKActivity game = LaunchApp.start("");
        // The browser activity is built from the intent the game started, as the system would
        // build it, and is taken to resumed.
        game.showInGameBrowser("https://game.example.com/news", "Close", "News", gameObject);
        return Robolectric.buildActivity(InGameBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void browserShowsThePageAndReportsCancelAndBack() {
        InGameBrowserActivity browser = openBrowser("NewsController");
        // The page is loaded into the webView, and the title and cancel label show the values that
        // were passed in.
        assertEquals("https://game.example.com/news", shadowOf((WebView) view(browser, "webView")).getLastLoadedUrl());
        assertEquals("News", ((TextView) view(browser, "title")).getText().toString());
        TextView cancel = view(browser, "btn_cancel");
        assertEquals("Close", cancel.getText().toString());

        // Back sends OnBackKeyClicked to the named game object. Cancel in a second browser sends
        // OnCancelClicked and finishes that browser.
        browser.onBackPressed();
        assertEquals("NewsController.OnBackKeyClicked()", LaunchApp.unityMessages().get(0));
        InGameBrowserActivity second = openBrowser("NewsController");
        ((View) view(second, "btn_cancel")).performClick();
        assertEquals("NewsController.OnCancelClicked()", LaunchApp.unityMessages().get(1));
        assertTrue(second.isFinishing());
    }

    @Test
    public void browserWithoutAGameObjectSendsNothing() {
        // An empty game object name means that neither cancel nor back sends a message.
        InGameBrowserActivity browser = openBrowser("");
        ((View) view(browser, "btn_cancel")).performClick();
        browser.onBackPressed();
        assertTrue(LaunchApp.unityMessages().isEmpty());
    }

    @Test
    public void deviceQueries() {
        DKActivity game = LaunchApp.start("");
        // On Robolectric's default device every query is negative, and the default input method's
        // package is the empty string rather than null.
        assertFalse(DKActivity.isDeviceAmazon());
        assertFalse(game.hasTelephonyFeature());
        assertEquals("", game.getDefaultInputMethodPackageName());
        assertFalse(game.isJapanInputEnabled());
        assertEquals(Build.VERSION.SDK_INT, game.getAndroidOSVersion());

        // Changing the manufacturer, enabling telephony and making one input method the secure
        // default turns every query true.
        ShadowBuild.setManufacturer("Amazon");
        shadowOf(game.getPackageManager()).setSystemFeature("android.hardware.telephony", true);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.example.kana";
        service.serviceInfo.name = "com.example.kana.KanaKeyboard";
        service.serviceInfo.applicationInfo = new ApplicationInfo();
        InputMethodSubtype japanese = new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale("ja_JP").build();
        // The enabled list holds a single input method whose only subtype has the locale ja_JP.
        InputMethodInfo kana = new InputMethodInfo(service, false, null, Collections.singletonList(japanese), 0, false);
        shadowOf((InputMethodManager) game.getSystemService(InputMethodManager.class)).setEnabledInputMethodInfoList(Arrays.asList(kana));
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, kana.getId());

        assertTrue(DKActivity.isDeviceAmazon());
        assertTrue(game.hasTelephonyFeature());
        assertEquals("com.example.kana", game.getDefaultInputMethodPackageName());
        assertTrue(game.isJapanInputEnabled());
    }

    @Test
    public void touchesBecomeTouchscreenAndHeadsetAndAmazonSearchKeysAreSwallowed() {
        DKActivity game = LaunchApp.start("");
        // The mouse event is changed in place to a touchscreen source, which is why the same
        // object shows the new source after dispatch.
        MotionEvent click = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        click.setSource(InputDevice.SOURCE_MOUSE);
        game.dispatchTouchEvent(click);
        assertEquals(InputDevice.SOURCE_TOUCHSCREEN, click.getSource());

        KeyEvent headset = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        // The headset hook key down returns false, and so do search key up and long press once the
        // manufacturer is changed.
        assertFalse(game.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, headset));
        ShadowBuild.setManufacturer("Amazon");
        KeyEvent search = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH);
        assertFalse(game.onKeyUp(KeyEvent.KEYCODE_SEARCH, search));
        assertFalse(game.onKeyLongPress(KeyEvent.KEYCODE_SEARCH, search));
    }

    @Test
    public void hockeyAppRegistersCrashReportsAndGivesTheVersionCode() {
        DKActivity game = LaunchApp.start("");
        // As on a store install: HockeyApp then starts no update check.
        game.getPackageManager().setInstallerPackageName(game.getPackageName(), "com.android.vending");

        // Registering installs HockeyApp's ExceptionHandler as the JVM-wide default handler, and
        // getAppVersion returns the version code as a string.
        game.startHockeyAppManager("0123456789abcdef0123456789abcdef");
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof net.hockeyapp.android.ExceptionHandler);
        assertEquals("256700", game.getAppVersion());
    }

    @Test
    public void exitMovesTheGameToTheBack() {
        DKActivity game = LaunchApp.start("");
        // ExitUtility is given no activity, yet it reaches the running game and moves its task to
        // the back.
        new ExitUtility().exitApplication();
        assertTrue(shadowOf(game).isTaskMovedToBack());
    }

    @Test
    public void originOverlayIsShownSwappedToExpandAndBackThenHidden() {
        ViewGroup parent = (ViewGroup) LaunchApp.start("").findViewById(android.R.id.content);
        // Width 200 with height 0 takes the height from the view's ratio,
        // 200*VIEW_HEIGHT/VIEW_WIDTH. The first two arguments lead to BOTTOM gravity, and 8 and 4
        // become the left and top margins.
        OriginHelper.displayView(1, 5, 200, 0, 8, 4);
        // The overlay is added by a posted task, so the looper must idle before the content view
        // has its second child.
        shadowOf(Looper.getMainLooper()).idle();
        View overlay = parent.getChildAt(1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(200 * Origin.VIEW_HEIGHT / Origin.VIEW_WIDTH, params.height);
        assertEquals(Gravity.BOTTOM, params.gravity);
        assertEquals(8, params.leftMargin);
        assertEquals(4, params.topMargin);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(parent.getContext());
        // Mode 3 replaces the overlay with a match-parent view and keeps one child above the game.
        // Mode 1 then gives the fixed VIEW_WIDTH rather than the 200 first asked for.
        broadcasts.sendBroadcastSync(new Intent("nimble.notification.origin.modeChange").putExtra("MODE", "3"));
        assertEquals(2, parent.getChildCount());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, parent.getChildAt(1).getLayoutParams().width);
        broadcasts.sendBroadcastSync(new Intent("nimble.notification.origin.modeChange").putExtra("MODE", "1"));
        assertEquals(Origin.VIEW_WIDTH, parent.getChildAt(1).getLayoutParams().width);

        // Hiding is also posted. Once it has run, the overlay is gone and the mode receiver is
        // unregistered, so sendBroadcast finds no receiver and returns false.
        OriginHelper.hideView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parent.getChildCount());
        assertFalse(broadcasts.sendBroadcast(new Intent("nimble.notification.origin.modeChange").putExtra("MODE", "3")));

        // Hidden before the posted display ran: shown, then removed.
        OriginHelper.displayView(1, 5, 200, 0, 8, 4);
        OriginHelper.hideView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, parent.getChildCount());
    }

    @Test
    public void originKeepsTheViewsRatioForASideOfZero() {
        ViewGroup parent = (ViewGroup) LaunchApp.start("").findViewById(android.R.id.content);
        // Width 0 with height 50 derives the width as 50*VIEW_WIDTH/VIEW_HEIGHT. With both sides
        // 0, the height falls back to the view's own VIEW_HEIGHT.
        OriginHelper.displayView(1, 0, 0, 50, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50 * Origin.VIEW_WIDTH / Origin.VIEW_HEIGHT, parent.getChildAt(1).getLayoutParams().width);
        OriginHelper.hideView();
        OriginHelper.displayView(1, 0, 0, 0, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Origin.VIEW_HEIGHT, parent.getChildAt(1).getLayoutParams().height);
    }

    @Test
    public void nimbleCallbacksGoToUnityWhileTheGameRunsOrOffTheMainThread() throws Exception {
        ActivityController<DKActivity> game = Robolectric.buildActivity(DKActivity.class).setup();
        // The boolean selects DisposeCallback instead of SendCallback for the id. Both main-thread
        // calls made while the game runs are forwarded.
        UnityUtility.sendMessage(5, false);
        UnityUtility.sendMessage(6, true);
        game.pause();
        // After pause, a call from another thread is still forwarded. join makes sure it has been
        // logged before the assertion.
        Thread worker = new Thread(() -> UnityUtility.sendMessage(7, false));
        worker.start();
        worker.join();

        assertEquals(Arrays.asList("NimbleCallbackHelper.SendCallback(5)", "NimbleCallbackHelper.DisposeCallback(6)",
                "NimbleCallbackHelper.SendCallback(7)"), LaunchApp.unityMessages());
    }
}
