package com.ea.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ea.games.achievement.AchievementBuffer;
import com.ea.games.achievement.OnAchievementUpdatedListener;
import com.ea.games.achievement.OnAchievementsLoadedListener;

import java.util.List;

public abstract class PlatformServices
{
	/**
	 * Status codes passed to achievement listeners; the stub always answers with
	 * STATUS_INTERNAL_ERROR.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_INTERNAL_ERROR = 1;
	public static final int STATUS_ACHIEVEMENT_UNLOCKED = 2;

	/**
	 * Stays null until instantiate has run, so instance() returns null before that call.
	 */
	static PlatformServices instance;
	/**
	 * Guards the one-time setup; once true, instantiate does nothing, even if the stub was chosen.
	 */
	static boolean initialized;

	AuthenticationListener mAuthenticationListener = null;
	FriendRequestListener mFriendRequestListener = null;
	LeaderboardUsersRequestListener mLeaderboardUsersRequestListener = null;
	PostScoreListener mPostScoreListener = null;

	boolean mDebugLog = false;
	String mDebugTag = null;

	/** Authentication listener interface. */
	public interface AuthenticationListener
	{
		void onSignInSucceeded();

		void onSignInFailed(boolean gameFinished);
	}

	/** Retrieve friends info. */
	public interface FriendRequestListener
	{
		/**
		 * Process the friends' info.
		 * 
		 * @param success indicates the status whether the target APIs call succeeded
		 * @param friends list of friends represented with {@link com.ea.games.Person} interface
		 */
		void onFriendsRetrieved(boolean success, List<Person> friends);
	}

	/** Retrieve leaderboard users info. */
	public interface LeaderboardUsersRequestListener
	{
		/**
		 * Process the leaderboard users' info.
		 * 
		 * @param success indicates the status whether the target APIs call succeeded
		 * @param users leaderboard users' info represented with {@link com.ea.games.Person} interface
		 */
		void onUsersRetrieved(boolean success, List<Person> users);
	}

	/** Post score listener interface. */
	public interface PostScoreListener
	{
		void onPostResult(boolean success, String leaderboardId);
	}

	public static PlatformServices instance() {
		return instance;
	}

	public static void instantiate(Context context) {
		if (!initialized) {
			// The implementation class comes from a string resource, so each build can name its
			// own provider without a compile-time dependency.
			final String PLATFORM_SERVICES_CLASS_NAME = context.getResources().getString(R.string.platform_services_class);
			try {
				Class<?> clazz = Class.forName(PLATFORM_SERVICES_CLASS_NAME);
				// Needs a public no-argument constructor. A missing class, a class that is not a
				// PlatformServices subclass, or a throwing constructor all fall through to the
				// stub.
				instance = (PlatformServices)clazz.newInstance();
			} catch (Exception e) {
				Log.e("PlatformServices", "PlatformServices class does not exist, using stub instead!", e);
				// Stub behaviour: sign-in reports failure, achievement calls answer
				// STATUS_INTERNAL_ERROR with null data, the player id is empty, and everything
				// else does nothing.
				instance = new PlatformServices() {

					@Override
					public void onStart(Activity activity) {
					}

					@Override
					public void onStop() {
					}

					@Override
					public void onCreate(Activity activity) {
					}

					@Override
					public void onActivityResult(int requestCode, int responseCode, Intent intent) {
					}

					@Override
					public boolean isSignedIn() {
						return false;
					}

					@Override
					public void beginUserInitiatedSignIn() {
						// Reports failure synchronously, with gameFinished false, before this
						// method returns.
						notifyListener(false);
					}

					@Override
					public void signOut() {
					}

					@Override
					public void showAchievementsUI() {
					}
					@Override
					public void showLeaderboardsUI() {
					}

					@Override
					public void reportAchievement(OnAchievementUpdatedListener listener, String achievementId, double percentComplete) {
						// The listener is called directly, so passing null here throws a
						// NullPointerException.
						listener.onAchievementUpdated(STATUS_INTERNAL_ERROR, null);
					}

					@Override
					public void loadAchievements(OnAchievementsLoadedListener listener) {
						listener.onAchievementsLoaded(STATUS_INTERNAL_ERROR, null);
					}

					@Override
					public void closeAchievementBuffer(AchievementBuffer buffer) {
					}

					@Override
					public void loadFriends() {
					}

					@Override
					public void loadLeaderboardUsers(String leaderboardId) {
					}

					@Override
					public void postScore(int score, String leaderboardId) {
					}

					@Override
					public String getCurrentPlayerId() {
						return "";
					}

					@Override
					public void inviteFriends(String message) {
					}

					@Override
					protected String debugTag() {
						return "Stub";
					}
				};
			}

			// Set after a fallback too, so a missing class is never looked up again.
			initialized = true;
		}
	}

	public PlatformServices() {
	}

	/**
	 * Does nothing when no authentication listener is set; gameFinished is only forwarded on
	 * failure.
	 */
	protected void notifyListener(boolean success, boolean gameFinished) {
		if (mAuthenticationListener != null) {
			if (success) {
				mAuthenticationListener.onSignInSucceeded();
			} else {
				mAuthenticationListener.onSignInFailed(gameFinished);
			}
		}
	}

	protected void notifyListener(boolean success) {
		notifyListener(success, false);
	}

	protected void notifyFriendRequestListener(boolean success, List<Person> friends) {
		if (mFriendRequestListener != null) {
			mFriendRequestListener.onFriendsRetrieved(success, friends);
		}
	}

	protected void notifyLeaderboardUsersRequestListener(boolean success, List<Person> users) {
		if (mLeaderboardUsersRequestListener != null) {
			mLeaderboardUsersRequestListener.onUsersRetrieved(success, users);
		}
	}

	protected void notifyPostScoreListener(boolean success, String leaderboardId) {
		if (mPostScoreListener != null) {
			mPostScoreListener.onPostResult(success, leaderboardId);
		}
	}

	/** Setup a listeners for callbacks. */
	public void setup(AuthenticationListener authenticationListener, FriendRequestListener friendRequestListener, LeaderboardUsersRequestListener leaderboardUsersRequestListener, PostScoreListener postScoreListener) {
		// Replaces all four listeners at once; a null argument silences that callback, because
		// every notify method checks for null.
		mAuthenticationListener = authenticationListener;
		mFriendRequestListener = friendRequestListener;
		mLeaderboardUsersRequestListener = leaderboardUsersRequestListener;
		mPostScoreListener = postScoreListener;
	}

	/** Enable or disable logging */
	public void enableDebugLog(boolean enabled, String tag) {
		mDebugLog = enabled;
		mDebugTag = tag;
		if (mDebugLog)
			debugLog("Debug log enabled, tag: " + mDebugTag);
	}

	/** Log debug message. */
	protected void debugLog(String message) {
		if (mDebugLog) {
			// The tag joins the caller tag and the subclass tag, e.g. "Game" and "Stub" give
			// "Game: Stub"; a null caller tag gives "null: Stub".
			Log.d(mDebugTag + ": " + debugTag(), "PlatformServices: " + message);
		}
	}

	/** Activity method to be called after onCreate. */
	public abstract void onCreate(Activity activity);

	/** Activity method to be called after onStart. */
	public abstract void onStart(Activity activity);

	/** Activity method to be called after onStop. */
	public abstract void onStop();

	/** Activity method to be called after onActivityResult. */
	public abstract void onActivityResult(int requestCode, int responseCode, Intent intent);

	/** Check the current authentication status */
	abstract public boolean isSignedIn();

	/** Perform the sign in operation. The listener will be notified when the sign in is finished or failed. */
	abstract public void beginUserInitiatedSignIn();

	/** Perform the sign out operation. */
	abstract public void signOut();

	/** Show achievements UI if supported. */
	abstract public void showAchievementsUI();

	/** Show leaderboards UI if supported. */
	abstract public void showLeaderboardsUI();

	/**
	 * Report achievement progress to the target platform service. The caller should implement {@link com.ea.games.achievement.OnAchievementUpdatedListener} to receive callbacks about achievement progress
	 * reporting.
	 */
	abstract public void reportAchievement(OnAchievementUpdatedListener listener, String achievementId, double percentCompleted);

	/**
	 * Retrieve achievements from the target platform service. The caller should implement {@link com.ea.games.achievement.OnAchievementsLoadedListener} to receive callbacks about achievements
	 * loading.
	 */
	abstract public void loadAchievements(OnAchievementsLoadedListener listener);

	/** Close achievement buffer.*/
	abstract public void closeAchievementBuffer(AchievementBuffer buffer);

	/**
	 * Retrieve friends info from the target platform service. The caller should implement {@link com.ea.games.PlatformServices.FriendRequestListener} to receive callbacks about friends retrieval.
	 */
	abstract public void loadFriends();

	/**
	 * Retrieve users info of a leaderboard from the target platform service. The caller should implement {@link com.ea.games.PlatformServices.LeaderboardUsersRequestListener} to receive callbacks about
	 * leaderboard users` info retrieval.
	 */
	abstract public void loadLeaderboardUsers(String leaderboardId);

	/** Send score to leader board*/
	abstract public void postScore(int score, String leaderboardId);

	/** Get current player id*/
	abstract public String getCurrentPlayerId();

	/** Perform invitation to other players. */
	public abstract void inviteFriends(String message);

	/**
	 * Suffix used in the log tag so output from each implementation can be told apart.
	 */
	abstract protected String debugTag();
}
