/*
 * Robolectric tests of the game's start-up path. They cover the application's onCreate, which logs
 * the analytics key and unpacks the Audio/WAV assets into the external cache. They also cover the
 * activity's launch-intent handling, which writes the appLaunchReason and DeepLink prefs and
 * forwards deep links to Unity, and the handling of new intents. Starting the activity, reading
 * the package-named prefs and listing Unity messages all go through LaunchApp's helpers. Unpacking
 * runs in the background, so the tests poll the file system with a bounded wait instead of
 * asserting once.
 */
package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.ea.games.PlatformServices;
import com.ea.nimble.plugin.NimbleActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

/** The application's start, the activity's start from a launch intent, and new intents. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Builds a browsable VIEW intent, the form of intent that the launch-reason checks below
     * record as a url: launch.
     */
    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** Waits for the application's background unpacking to leave each Audio/WAV asset in the folder. */
    private static void awaitUnpacked(DKApplication app, File audio) throws Exception {
        // The expected files come from the app's own asset listing, so the check follows whatever
        // sounds the build ships. An empty listing would let the loop pass vacuously, hence the
        // assertion.
        String[] sounds = app.getAssets().list("Audio/WAV");
        assertTrue(sounds.length > 0);
        // Checks up to about 500 times with 10 ms sleeps, roughly five seconds, until every file
        // exists and matches its asset byte for byte.
        for (int tries = 0; ; tries++) {
            boolean unpacked = true;
            for (String sound : sounds) {
                File file = new File(audio, sound);
                try (InputStream asset = app.getAssets().open("Audio/WAV/" + sound)) {
                    // The &= lets one missing or differing file fail the whole pass, and comparing
                    // bytes rather than existence also fails a file still being written.
                    unpacked &= file.isFile() && java.util.Arrays.equals(asset.readAllBytes(), Files.readAllBytes(file.toPath()));
                }
            }
            if (unpacked) {
                return;
            }
            assertTrue("sounds not unpacked", tries < 500);
            Thread.sleep(10);
        }
    }

    @Test
    public void applicationStartsAnalyticsAndUnpacksTheSounds() throws Exception {
        DKApplication app = (DKApplication) RuntimeEnvironment.getApplication();

        // Robolectric captured the analytics agent's start log during application creation, before
        // this body ran, and the first entry for that tag must carry the configured key.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.contains("with key " + "PLACEHOLDER_FLURRY_API_KEY"));
        awaitUnpacked(app, new File(app.getExternalCacheDir(), "Audio"));
    }

    @Test
    public void laterStartsRefreshChangedAndMissingSoundsAndAnEmptyListingRemovesTheFolder() throws Exception {
        DKApplication app = (DKApplication) RuntimeEnvironment.getApplication();
        File audio = new File(app.getExternalCacheDir(), "Audio");
        awaitUnpacked(app, audio);

        // One sound is corrupted and another deleted, so the next onCreate has both a changed file
        // and a missing file to restore.
        Files.write(new File(audio, "click.wav").toPath(), new byte[] {1, 2, 3});
        assertTrue(new File(audio, "imps.wav").delete());
        // Calling onCreate again acts as a later process start on the same cache folder.
        app.onCreate();
        awaitUnpacked(app, audio);

        // On Samsung the sounds come from Audio/MP3, which this build has none of.
        ShadowBuild.setManufacturer("samsung");
        // An empty listing must remove the Audio folder itself, not just its files, and the wait
        // for that is bounded like the one in awaitUnpacked.
        app.onCreate();
        for (int tries = 0; audio.exists(); tries++) {
            assertTrue("folder not removed", tries < 500);
            Thread.sleep(10);
        }
    }

    @Test
    public void activityStartsWithPlatformServicesLaunchReasonAndDeepLink() {
        DKActivity activity = LaunchApp.start("dungeonkeeper://castle?room=7");

        // Starting the activity installs the Google implementation as the PlatformServices
        // singleton.
        assertTrue(PlatformServices.instance() instanceof com.ea.games.google.PlatformServices);
        assertEquals(NimbleActivity.State.RUNNING, activity.getState());
        // A URL launch stores the reason as the prefix url: plus the full URI, while DeepLink
        // holds the bare URI.
        assertEquals("url:dungeonkeeper://castle?room=7", LaunchApp.prefs(activity).getString("appLaunchReason", null));
        assertEquals("dungeonkeeper://castle?room=7", LaunchApp.prefs(activity).getString("DeepLink", null));
        // The deep link reaches Unity as OnDeepLink on the game object named Deep Linking
        // Controller, in LaunchApp's gameObject.method(text) form.
        assertTrue(LaunchApp.unityMessages().contains("Deep Linking Controller.OnDeepLink(dungeonkeeper://castle?room=7)"));
        assertFalse(activity.isObbEnabled());

        View decor = activity.getWindow().getDecorView();
        // Dispatching a visibility of 0, which means the system bars are showing, must make the
        // activity set immersive sticky mode again.
        decor.dispatchSystemUiVisibilityChanged(0);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0);
    }

    private static String launchReason(Intent intent) {
        // Only create() runs here, which shows the reason is already written by the end of
        // onCreate, before start or resume.
        return LaunchApp.prefs(Robolectric.buildActivity(DKActivity.class, intent).create().get()).getString("appLaunchReason", null);
    }

    @Test
    public void launchReasonPrecedence() {
        Intent castle = link("dungeonkeeper://castle");
        // Precedence, highest first: a Local_Id extra gives localNotification:, then a PN_Id extra
        // gives remoteNotification:, then a browsable URL gives url: plus the URI. A plain MAIN
        // intent leaves the key unset. Each case copies castle so that extras do not carry over
        // between cases.
        assertEquals("localNotification:", launchReason(new Intent(castle).putExtra("Local_Id", 3).putExtra("PN_Id", "p1")));
        assertEquals("remoteNotification:", launchReason(new Intent(castle).putExtra("PN_Id", "p1")));
        assertEquals("url:dungeonkeeper://castle", launchReason(castle));
        assertNull(launchReason(new Intent(Intent.ACTION_MAIN)));
    }

    @Test
    public void otherSchemesAreNotDeepLinksAndEachStartClearsTheStoredOne() {
        LaunchApp.start("dungeonkeeper://castle");
        // This second start, from an https link, must clear the DeepLink stored by the first start
        // and send nothing to Unity, so only the first start's message is logged.
        DKActivity activity = LaunchApp.start("https://game.example.com/castle");

        assertNull(LaunchApp.prefs(activity).getString("DeepLink", null));
        assertEquals(1, LaunchApp.unityMessages().size());
    }

    @Test
    public void newIntentKeepsTheForegroundUrlAndHandlesTheDeepLink() {
        // setup() takes the activity to resumed before any new intent arrives, as with a game that
        // is already running.
        ActivityController<DKActivity> controller = Robolectric.buildActivity(DKActivity.class).setup();
        SharedPreferences prefs = LaunchApp.prefs(controller.get());

        controller.newIntent(link("dungeonkeeper://treasury"));
        // A URL new intent is kept both as appEnterForegroundFromURL and as DeepLink, and is also
        // sent to Unity.
        assertEquals("dungeonkeeper://treasury", prefs.getString("appEnterForegroundFromURL", null));
        assertEquals("dungeonkeeper://treasury", prefs.getString("DeepLink", null));
        assertEquals("Deep Linking Controller.OnDeepLink(dungeonkeeper://treasury)", LaunchApp.unityMessages().get(0));

        // A new intent without a URL removes appEnterForegroundFromURL. DeepLink is not checked
        // after it.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        assertNull(prefs.getString("appEnterForegroundFromURL", null));
    }
}
