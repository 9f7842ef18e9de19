/*
 * Tests FacebookMediator on the real Facebook SDK, with a local GraphApiServer answering the SDK's
 * Graph requests. Each test starts the game activity and a fresh mediator session. Sign-in happens
 * in one of two ways: by setting the SDK's current AccessToken directly, or by handing a crafted
 * login result back to the game activity. Results are read from the messages the mediator sends to
 * Unity's SocialController. Many of these arrive only after a Graph request completes, hence the
 * polling helper.
 */
package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;

import com.ea.game.dungeonkeeper.utils.FacebookMediator;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.graphapi.GraphApiServer;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The game's FacebookMediator on the real Facebook SDK. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * This is the resumed activity that the login screen is started from, so login results are
     * delivered back through its shadow.
     */
    private DKActivity game;
    private FacebookMediator facebook;

    @Before
    public void startGameAndSession() {
        // Robolectric's binder for the advertising-id service is null, which the SDK can't use.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // An empty argument gives a plain launcher start.
        game = LaunchApp.start("");
        facebook = new FacebookMediator();
        // Every test opens the session on a fresh mediator before making any other call.
        facebook.initializeSession();
    }

    /** A token that the Graph API stand-in knows the user by. */
    private static AccessToken tokenOf(String userId, String... permissions) throws Exception {
        // The token string is the one the server's signIn issues for userId, so Graph requests
        // made with it are answered as that user.
        return new AccessToken(GraphApiServer.start().signIn(userId), FacebookSdk.getApplicationId(), userId,
                Arrays.asList(permissions), null, null, null, null);
    }

    private static void signInAs(String userId, String... permissions) throws Exception {
        // Setting the current token directly gives the SDK a logged-in user without any login
        // screen.
        AccessToken.setCurrentAccessToken(tokenOf(userId, permissions));
    }

    /**
     * Each pass idles the main looper so posted callbacks are delivered, then returns the first
     * SocialController message for that method. It makes up to 1000 passes of 10 ms, about ten
     * seconds, before failing.
     */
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
        // login() must start FacebookActivity for a result from the game activity.
        ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());

        // A cancelled result with no data is reported synchronously as HandleFacebookLoginFailed
        // with the SDK's cancellation text, and it is the first Unity message.
        shadowOf(game).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals("SocialController.HandleFacebookLoginFailed(User cancelled login request)", LaunchApp.unityMessages().get(0));
    }

    @Test
    public void loginAcceptedByFacebookReportsTheUserAndFetchesTheirFriends() throws Exception {
        // The friend must exist on the server before login, because a successful login goes on to
        // fetch the friend list.
        GraphApiServer.start().addFriend("user-9", "friend-1", "Ann", true);
        facebook.login();
        Intent login = shadowOf(game).getNextStartedActivityForResult().intent;

        // What Facebook's login page gives back: the started request with a token for it.
        Parcelable request = login.getParcelableExtra("request");
        // createTokenResult is not public, hence the reflection and setAccessible. Passing the
        // request taken from the login intent ties the result to the login the mediator began.
        Method createTokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        createTokenResult.setAccessible(true);
        Parcelable result = (Parcelable) createTokenResult.invoke(null, request, tokenOf("user-9", "public_profile"));
        // The result goes back with RESULT_OK under the extra key that the SDK's login fragment
        // reads.
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("com.facebook.LoginFragment:Result", result));

        // The token's user id is reported first, followed by the friend list as the Graph JSON,
        // including the installed flag.
        assertEquals("SocialController.HandleFacebookLoginResponse(user-9)", awaitMessage("HandleFacebookLoginResponse"));
        assertEquals("SocialController.HandleFacebookFriendsRetrieved({\"data\":[{\"id\":\"friend-1\",\"name\":\"Ann\",\"installed\":true}]})",
                awaitMessage("HandleFacebookFriendsRetrieved"));
    }

    @Test
    public void silentLoginAndSessionFollowTheTokenAndCloseSessionLogsOut() throws Exception {
        // With no current token, silent login sends nothing to Unity.
        facebook.trySilentlogin();
        assertTrue(LaunchApp.unityMessages().isEmpty());

        signInAs("user-7", "public_profile");
        // isSessionOpened follows the current access token, even though no login call was made in
        // between.
        assertTrue(facebook.isSessionOpened());
        facebook.trySilentlogin();
        assertEquals("SocialController.HandleFacebookLoginResponse(user-7)", LaunchApp.unityMessages().get(0));

        // closeSession sends HandleFacebookLoggedOut as the second message and leaves no open
        // session.
        facebook.closeSession();
        assertEquals("SocialController.HandleFacebookLoggedOut()", LaunchApp.unityMessages().get(1));
        assertFalse(facebook.isSessionOpened());
    }

    @Test
    public void friendsAndStoryGoToTheGraphApiAndItsErrorsAreReported() throws Exception {
        GraphApiServer graph = GraphApiServer.start();
        graph.addFriend("user-7", "friend-1", "Ann", true);
        graph.addFriend("user-7", "friend-2", "Bob", false);
        // The token carries publish_actions for the story post made below.
        signInAs("user-7", "public_profile", "publish_actions");

        facebook.queryFriends();
        // Friends come back in the order the server was given them, each with its own installed
        // flag.
        assertEquals("SocialController.HandleFacebookFriendsRetrieved({\"data\":[{\"id\":\"friend-1\",\"name\":\"Ann\",\"installed\":true},"
                + "{\"id\":\"friend-2\",\"name\":\"Bob\",\"installed\":false}]})", awaitMessage("HandleFacebookFriendsRetrieved"));

        // The five elements are the link, picture, name, caption and description, in that order,
        // as the stored post below shows. An Object[] is used here and a String[] in the next
        // test.
        facebook.publishStory(new Object[] {"https://game.example.com/", "https://game.example.com/p.png", "Keep", "Caption", "Description"});
        assertEquals("SocialController.HandleFacebookShareStory()", awaitMessage("HandleFacebookShareStory"));
        Map<String, String> post = new HashMap<String, String>();
        post.put("id", "user-7_1");
        post.put("link", "https://game.example.com/");
        post.put("picture", "https://game.example.com/p.png");
        post.put("name", "Keep");
        post.put("caption", "Caption");
        post.put("description", "Description");
        // The server holds exactly one post in the user's feed, with the id user-7_1 and each
        // field as it was sent.
        assertEquals(Arrays.asList(post), graph.feed("user-7"));

        // After closeSession, the friend query fails and the Graph error text is passed on to
        // Unity unchanged.
        facebook.closeSession();
        facebook.queryFriends();
        assertEquals("SocialController.HandleFacebookFriendsFailed(An active access token must be used to query information about the current user.)",
                awaitMessage("HandleFacebookFriendsFailed"));
    }

    @Test
    public void publishPermissionIsAskedOnceAndNotWithoutASession() throws Exception {
        // Without a session, neither the permission request nor publishStory starts any activity.
        FacebookMediator.requestPublishPermission();
        facebook.publishStory(new String[] {"https://game.example.com/", "https://game.example.com/p.png", "Keep", "Caption", "Description"});
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        signInAs("user-7", "public_profile");

        // With a session, the first request opens FacebookActivity and a second one starts
        // nothing, so the permission is asked for only once.
        FacebookMediator.requestPublishPermission();
        assertEquals(FacebookActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
        FacebookMediator.requestPublishPermission();
        assertNull(shadowOf(game).getNextStartedActivityForResult());
    }
}
