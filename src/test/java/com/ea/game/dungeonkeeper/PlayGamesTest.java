/*
 * Drives DKActivity's Play games calls under Robolectric and checks the text that each call sends
 * back, read from LaunchApp.unityMessages() in the form
 * AndroidPlatformServicesController.<callback>(<argument>). Each test begins in @Before, which
 * clears the shared Games state, makes background tasks finish inside the call and builds a fresh
 * resumed activity. The helper signIn(int) opens the sign-in screen and feeds it a result code,
 * because most calls need a connected player. The achievement, leaderboard and invite tests fill
 * the Games lists before signing in, and lastMessage() reads the newest callback after each call.
 * The last test runs ParseDeepLinkActivity on its own to check that deep links start the game.
 */
package com.ea.game.dungeonkeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ea.game.dungeonkeeper.utils.FacebookMediator;
import com.ea.games.google.ParseDeepLinkActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.PlusShare;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The game's Play games calls on DKActivity, answered through UnitySendMessage. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    /**
     * Every expected callback starts with this prefix before the method name, as in
     * "AndroidPlatformServicesController.OnSignIn(success)".
     */
    private static final String CONTROLLER = "AndroidPlatformServicesController.";

    private ActivityController<DKActivity> controller;
    private DKActivity activity;

    @Before
    public void startGameSignedOut() {
        // The Games lists and the sign-in are reached through class names, so they outlive a
        // single test; signing out and clearing the lists keeps one test's players and
        // achievements out of the next.
        Games.signOut(new GoogleApiClient.Builder(null).build());
        Games.Achievements.achievements.clear();
        Games.Players.invitablePlayers.clear();
        // Background tasks run where they are started, so their answers are in when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup() takes the activity through create, start and resume, so the calls below reach it
        // as the game in the foreground.
        controller = Robolectric.buildActivity(DKActivity.class).setup();
        activity = controller.get();
        new FacebookMediator().initializeSession();
    }

    /** Answers the sign-in screen that signIn() opened. */
    private void signIn(int resultCode) {
        activity.signIn();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Checking the action makes sure the screen that opened is the sign-in screen and not
        // another request.
        assertEquals(ConnectionResult.ACTION_SIGN_IN, screen.intent.getAction());
        // The result goes back to the activity as the system would return it, so the activity's
        // result handling chooses between success, canceled and failure from resultCode.
        shadowOf(activity).receiveResult(screen.intent, resultCode, null);
    }

    /**
     * Throws IndexOutOfBoundsException when no message has been recorded, so call it only after a
     * call that answers.
     */
    private static String lastMessage() {
        List<String> messages = LaunchApp.unityMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void signInThroughTheScreenThenAtOnceThenSignOut() {
        signIn(Activity.RESULT_OK);
        assertEquals(CONTROLLER + "OnSignIn(success)", lastMessage());
        assertTrue(activity.isSignedIn());
        assertEquals("local-player", activity.getCurrentPlayerId());

        // The player is already connected, so signIn() answers at once: no screen opens, but a
        // second message is still recorded.
        activity.signIn();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, LaunchApp.unityMessages().size());

        activity.signOut();
        assertFalse(activity.isSignedIn());
        assertNull(activity.getCurrentPlayerId());
        // The helper asserts that a sign-in screen opens, so this shows that after signOut() the
        // next sign-in goes through the screen again.
        signIn(Activity.RESULT_OK);
        assertTrue(activity.isSignedIn());
    }

    @Test
    public void cancelledAndFailedSignInsLeaveThePlayerSignedOut() {
        signIn(Activity.RESULT_CANCELED);
        assertEquals(CONTROLLER + "OnSignIn(canceled)", lastMessage());
        assertFalse(activity.isSignedIn());

        // The code 5 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), and it is reported as
        // failure.
        signIn(5);
        assertEquals(CONTROLLER + "OnSignIn(failure)", lastMessage());
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void loadsAndReportsAchievementsAndClosesThemOnStop() {
        // An incremental achievement at 2 of 10 steps; first_castle below has no steps, so a
        // partial report of it fails and a full report unlocks it.
        Achievement steps = new Achievement("steps", 2, 10);
        Games.Achievements.achievements.add(steps);
        Games.Achievements.achievements.add(new Achievement("first_castle"));
        signIn(Activity.RESULT_OK);

        activity.loadAchievements();
        assertEquals(CONTROLLER + "OnAchievementsLoaded(success)", lastMessage());
        assertEquals(2, activity.getAchievements().getCount());

        // The percentage is turned into steps of the total: 50.0% of 10 is 5, up from the loaded
        // 2.
        activity.reportAchievement("steps", 50.0);
        assertEquals(CONTROLLER + "OnReportAchievement(success:steps)", lastMessage());
        assertEquals(5, steps.getCurrentSteps());
        // The loaded steps are not reloaded: a later report still reaches its own target.
        activity.reportAchievement("steps", 70.0);
        // 70.0% of 10 gives 7.
        assertEquals(7, steps.getCurrentSteps());
        // A report that doesn't raise the steps needs no update and succeeds.
        activity.reportAchievement("steps", 0.0);
        assertEquals(CONTROLLER + "OnReportAchievement(success:steps)", lastMessage());
        assertEquals(7, steps.getCurrentSteps());
        activity.reportAchievement("first_castle", 100.0);
        assertEquals(CONTROLLER + "OnReportAchievement(success:first_castle)", lastMessage());
        // Index 1 is first_castle, because it was added second.
        assertEquals(Achievement.STATE_UNLOCKED, Games.Achievements.achievements.get(1).getState());

        // Stopping the activity releases the loaded achievements, so getAchievements() then gives
        // null.
        controller.pause().stop();
        assertNull(activity.getAchievements());
    }

    @Test
    public void achievementReportsThatFailOrUnlock() {
        Games.Achievements.achievements.add(new Achievement("steps", 2, 10));
        Games.Achievements.achievements.add(new Achievement("first_castle"));
        signIn(Activity.RESULT_OK);

        // loadAchievements() has not run yet, so there are no loaded steps to work from and the
        // report fails even though the player is signed in.
        activity.reportAchievement("steps", 50.0);
        assertEquals(CONTROLLER + "OnReportAchievement(failure:steps)", lastMessage());

        activity.loadAchievements();
        // first_castle has no steps, so a partial 50.0 cannot be reported and fails.
        activity.reportAchievement("first_castle", 50.0);
        assertEquals(CONTROLLER + "OnReportAchievement(failure:first_castle)", lastMessage());
        // An id that is not among the loaded achievements fails, and the message carries that id.
        activity.reportAchievement("unknown", 100.0);
        assertEquals(CONTROLLER + "OnReportAchievement(failure:unknown)", lastMessage());
        // The last steps unlock the achievement, status 3003, which counts as success.
        activity.reportAchievement("steps", 100.0);
        assertEquals(CONTROLLER + "OnReportAchievement(success:steps)", lastMessage());
    }

    @Test
    public void achievementsScreenAndReconnectRequiredResult() {
        signIn(Activity.RESULT_OK);
        activity.showAchievementsUI();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Achievements.ACTION_VIEW_ACHIEVEMENTS, screen.intent.getAction());

        // 10001 is the result that the test name calls reconnect required; the activity reports it
        // as a canceled sign-in and drops the connection.
        shadowOf(activity).receiveResult(screen.intent, 10001, null);
        assertEquals(CONTROLLER + "OnSignIn(canceled)", lastMessage());
        assertFalse(activity.isSignedIn());
    }

    @Test
    public void postsScoreAndLoadsBoardUsersPastOnePageAndShowsBoards() throws Exception {
        // Thirty other players score 1000 to 1029 before the local player signs in.
        for (int i = 0; i < 30; i++) {
            Games.Leaderboards.submitScore("depth", new Player("p" + i, "Keeper " + i), 1000 + i);
        }
        signIn(Activity.RESULT_OK);

        activity.postScore(1015, "depth");
        // The answer is a JSON object that echoes the board id and the score, with success true
        // because the player is connected.
        assertEquals(CONTROLLER + "OnLeaderboardScoreResult({\"success\":true,\"leaderboardId\":\"depth\",\"score\":1015})", lastMessage());

        activity.loadLeaderboardUsers("depth");
        JSONArray users = usersIn(lastMessage(), "OnFriendsRetrieved");
        // The 30 seeded scores plus the local player's 1015 make 31. The test name says this is
        // more than one page, so the activity has to load the further pages as well.
        assertEquals(31, users.length());
        // Index 15 is where 1015 falls in score order among the seeded 1000 to 1029, next to p15,
        // which has the same score.
        JSONObject local = users.getJSONObject(15);
        assertEquals("local-player", local.getString("id"));
        assertEquals("Local Player", local.getString("name"));
        assertTrue(local.getBoolean("hasAppInstalled"));
        assertEquals(1015, local.getLong("score"));

        activity.showLeaderboardsUI();
        assertEquals(Leaderboards.ACTION_VIEW_LEADERBOARDS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    private static JSONArray usersIn(String message, String method) throws Exception {
        String prefix = CONTROLLER + method + "(";
        assertTrue(message, message.startsWith(prefix));
        // Cuts off the prefix and the closing parenthesis: "…OnFriendsRetrieved({"data":[…]})"
        // leaves {"data":[…]}, and its data array holds the users.
        return new JSONObject(message.substring(prefix.length(), message.length() - 1)).getJSONArray("data");
    }

    @Test
    public void loadsInvitablePlayersPastOnePageAndInvitesWithThePost() throws Exception {
        for (int i = 0; i < 26; i++) {
            Games.Players.invitablePlayers.add(new Player("f" + i, "Friend " + i));
        }
        signIn(Activity.RESULT_OK);

        activity.loadFriends();
        JSONArray friends = usersIn(lastMessage(), "OnFriendsRetrieved");
        assertEquals(26, friends.length());
        // f25 at index 25 shows that the seeded order is kept across pages.
        assertEquals("f25", friends.getJSONObject(25).getString("id"));

        activity.inviteGooglePlusFriends("Join my dungeon");
        // The share post opens as a screen for result and carries the text, the game site URL and
        // the deep link id taken from the resources.
        Intent post = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("Join my dungeon", post.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(activity.getString(com.ea.games.google.R.string.dk_game_site_url), post.getParcelableExtra(PlusShare.EXTRA_CONTENT_URL).toString());
        assertEquals(activity.getString(com.ea.games.google.R.string.plus_deep_link_id), PlusShare.getDeepLinkId(post));
    }

    @Test
    public void callsWhenNotConnectedFailOrDoNothing() throws Exception {
        // An invitable player exists, so the friends error below comes from being signed out and
        // not from an empty list.
        Games.Players.invitablePlayers.add(new Player("f0", "Friend 0"));

        activity.loadAchievements();
        assertEquals(CONTROLLER + "OnAchievementsLoaded(failure)", lastMessage());
        activity.postScore(10, "depth");
        assertEquals(CONTROLLER + "OnLeaderboardScoreResult({\"success\":false,\"leaderboardId\":\"depth\",\"score\":10})", lastMessage());
        activity.loadLeaderboardUsers("depth");
        // With no connection, both user lists answer with OnFriendRequestError() and no argument.
        assertEquals(CONTROLLER + "OnFriendRequestError()", lastMessage());
        activity.loadFriends();
        assertEquals(CONTROLLER + "OnFriendRequestError()", lastMessage());

        activity.inviteGooglePlusFriends("Join my dungeon");
        activity.showAchievementsUI();
        activity.showLeaderboardsUI();
        // Neither the post nor either of the two screens opened while the player was signed out.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void socialDeepLinkStartsTheGameAndFinishes() {
        Intent link = new Intent().putExtra(PlusShare.EXTRA_DEEP_LINK_ID, "/invite?someAction=true");
        // create() alone is enough: by the end of it the parser has started DKActivity and is
        // finishing.
        ParseDeepLinkActivity parser = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).create().get();

        Intent started = shadowOf(parser).getNextStartedActivity();
        assertEquals(DKActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(parser.isFinishing());

        // No deep link id, or a link without a path: the game starts all the same.
        for (Intent other : new Intent[] {new Intent(), new Intent().putExtra(PlusShare.EXTRA_DEEP_LINK_ID, "dungeonkeeper:castle")}) {
            parser = Robolectric.buildActivity(ParseDeepLinkActivity.class, other).create().get();
            assertEquals(DKActivity.class.getName(), shadowOf(parser).getNextStartedActivity().getComponent().getClassName());
            assertTrue(parser.isFinishing());
        }
    }
}
