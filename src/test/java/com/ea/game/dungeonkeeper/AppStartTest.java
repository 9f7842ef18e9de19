package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.ea.games.PlatformServices;
import com.ea.nimble.plugin.NimbleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsApplicationThenActivityWithPlatformServicesFromResources() {
        DKActivity activity = LaunchApp.start("dungeonkeeper://castle?room=7");

        assertTrue(RuntimeEnvironment.getApplication() instanceof DKApplication);
        assertTrue(PlatformServices.instance() instanceof com.ea.games.google.PlatformServices);
        assertEquals(NimbleActivity.State.RUNNING, activity.getState());
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        assertEquals("url:dungeonkeeper://castle?room=7", prefs.getString("appLaunchReason", null));
        assertEquals("dungeonkeeper://castle?room=7", prefs.getString("DeepLink", null));
        assertTrue(LaunchApp.unityMessages().contains("Deep Linking Controller.OnDeepLink(dungeonkeeper://castle?room=7)"));
    }
}
