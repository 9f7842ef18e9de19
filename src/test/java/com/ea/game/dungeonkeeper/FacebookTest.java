package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ea.game.dungeonkeeper.utils.FacebookMediator;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Job 13: the game's FacebookMediator on the real Facebook SDK. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    private DKActivity game;
    private FacebookMediator facebook;

    @Before
    public void startGameAndSession() {
        // Robolectric's binder for the advertising-id service is null, which the SDK can't use.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Graph requests go to this machine, where no Graph API answers.
        FacebookSdk.setFacebookDomain("localhost");
        game = LaunchApp.start("");
        facebook = new FacebookMediator();
        facebook.initializeSession();
    }

    private static void signInAs(String userId, String... permissions) {
        AccessToken.setCurrentAccessToken(new AccessToken("token-" + userId, FacebookSdk.getApplicationId(), userId,
                Arrays.asList(permissions), null, null, null, null));
    }

    private static String awaitMessage(String method) throws InterruptedException {
        for (int tries = 0; tries < 1000; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String message : LaunchApp.unityMessages()) {
                if (message.startsWith("SocialController." + method + "(")) {
                    return message;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method);
    }

    @Test
    public void loginOpensFacebookAndACancelledResultReportsFailure() {
        facebook.login();
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("SocialController.HandleFacebookLoginFailed(User cancelled login request)", LaunchApp.unityMessages().get(0));
    }

    @Test
    public void silentLoginAndSessionFollowTheTokenAndCloseSessionLogsOut() {
        facebook.trySilentlogin();
        assertTrue(LaunchApp.unityMessages().isEmpty());

        signInAs("user-7", "public_profile");
        assertTrue(facebook.isSessionOpened());
        facebook.trySilentlogin();
        assertEquals("SocialController.HandleFacebookLoginResponse(user-7)", LaunchApp.unityMessages().get(0));

        facebook.closeSession();
        assertEquals("SocialController.HandleFacebookLoggedOut()", LaunchApp.unityMessages().get(1));
        assertFalse(facebook.isSessionOpened());
    }

    @Test
    public void friendsAndStoryRequestsReportTheSdksFailure() throws Exception {
        signInAs("user-7", "public_profile", "publish_actions");

        facebook.queryFriends();
        awaitMessage("HandleFacebookFriendsFailed");

        facebook.publishStory(new Object[] {"https://game.example.com/", "https://game.example.com/p.png", "Keep", "Caption", "Description"});
        assertFalse(awaitMessage("HandleFacebookShareStory").endsWith("()"));
    }

    @Test
    public void publishPermissionIsAskedOnce() {
        signInAs("user-7", "public_profile");

        FacebookMediator.requestPublishPermission();
        assertEquals(FacebookActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        FacebookMediator.requestPublishPermission();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
