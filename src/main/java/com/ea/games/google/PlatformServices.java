package com.ea.games.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.ea.games.achievement.OnAchievementUpdatedListener;
import com.ea.games.achievement.OnAchievementsLoadedListener;
import com.ea.games.google.achievement.AchievementBuffer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.Players;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServices extends com.ea.games.PlatformServices implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks
{	
	/**
	 * GoogleApiClient wraps our service connection to Google Play services
	 * and provides access.
	 */
	protected GoogleApiClient googleApiClient;
	protected Activity mActivity;
	
	/**
	 * Distinct codes route each result in onActivityResult; results for UNUSED_REQUEST_CODE are
	 * ignored.
	 */
	private static final int SIGN_IN_RESOLVE_REQUSET_CODE 			= 9001;
	private static final int LEADERBOARD_INTENT_REQUEST_CODE 		= 9002;
	private static final int ACHIEVEMENTS_INTENT_REQUEST_CODE 		= 9003;
	private static final int UNUSED_REQUEST_CODE 					= 9005;

	// this flags tell the lib if user clicked on the sign in button so that once mGoogleApiClient signin fails
	// we will start a resolution activity so that user can sign in
	private boolean userInitiatedLogin = false;

	// at one time, we will only have one thing to resolve from google, like error 
	private boolean resolvingError = false;


	/**
	 * Must run before any other method, since every call uses the client built here. Connecting
	 * happens only through beginUserInitiatedSignIn or a sign-in result.
	 */
	public void onCreate(Activity activity)
	{
		// create a new client, no need for onCreateView method
		googleApiClient = new GoogleApiClient.Builder(activity)
			.addOnConnectionFailedListener(this)
			.addConnectionCallbacks(this)
			.setViewForPopups(activity.findViewById(android.R.id.content))
			.addApi(Games.API)
			.addApi(Plus.API)
			.addScope(new Scope("https://www.googleapis.com/auth/games"))
			.addScope(new Scope("https://www.googleapis.com/auth/plus.login"))
			.addScope(new Scope("https://www.googleapis.com/auth/plus.me"))
			.build();
	}

	public void onStart(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Methods that use mActivity must be called between onStart and onStop.
	 */
	public void onStop() {
		googleApiClient.disconnect();
		mActivity = null;
	}

	public void onActivityResult(int requestCode,int responseCode,Intent intent) {
		switch (requestCode)
		{
			case UNUSED_REQUEST_CODE:
				break;
			case SIGN_IN_RESOLVE_REQUSET_CODE:
				// Both flags are reset before the result is checked, so later connect failures
				// stay silent until the user starts another sign-in.
				userInitiatedLogin = false;
				resolvingError = false;

				if (responseCode == Activity.RESULT_OK)
				{
					// the sign in success and connect if it is not connected or connecting
					if (!googleApiClient.isConnecting() &&
						!googleApiClient.isConnected())
					{
						googleApiClient.connect();
					}
				}
				else if (responseCode == 10001)
				{
					// reconnect required, try sign in again, without user interaction 
					googleApiClient.connect();
				}
				// user cancel the sign in, OR error occured
				// Check the result codes to see if it is error or user cancelled
				else if (responseCode == Activity.RESULT_CANCELED)
				{
					// The second argument is true only for a user cancel; other failures pass
					// false.
					notifyListener(false, true);
					googleApiClient.disconnect();
				}
				else
				{
					// sign in failed for another reason
					notifyListener(false, false);
					googleApiClient.disconnect();
				}
				break;
			case LEADERBOARD_INTENT_REQUEST_CODE:
			case ACHIEVEMENTS_INTENT_REQUEST_CODE:
				// reconnect required after returning from the leaderboard or achievement screen
				if (responseCode == 10001)
				{
					notifyListener(false, true);
					googleApiClient.disconnect();
				}
				break;
		}
	}


	public boolean isSignedIn()
	{
		return googleApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		if (googleApiClient.isConnected())
		{
			// Already connected, so success is reported at once without connecting again.
			notifyListener(true);			
		}
		else
		{			
			// Lets onConnectionFailed start a resolution activity if this connect attempt fails.
			userInitiatedLogin = true;
			googleApiClient.connect();
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		notifyListener(true);
	}

	@Override
	public void onConnectionSuspended(int cause) {
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A resolution is shown only for a sign-in the user started, and only one at a time.
		// Failures of any other connect attempt produce no callback here.
		if (userInitiatedLogin && !resolvingError)
		{
			if (result.hasResolution()) {
				try {
					// Set before launching so that a second failure arriving while the resolution
					// screen is open does not start another one. It is cleared by the
					// SIGN_IN_RESOLVE_REQUSET_CODE result, or when the screen could not be started.
					resolvingError = true;
					result.startResolutionForResult(mActivity, SIGN_IN_RESOLVE_REQUSET_CODE);
				} catch (IntentSender.SendIntentException e) {
					// problem with the client, connect again.
					resolvingError = false;
					googleApiClient.connect();
				}
			} else {
				notifyListener(false, result.getErrorCode() == ConnectionResult.CANCELED);
			}
		}
	}

	public void signOut()
	{
		if (!googleApiClient.isConnected())
		{
			return;
		}

		// Games.signOut needs a connected client, which is why the call returns early otherwise.
		Games.signOut(googleApiClient);
		googleApiClient.disconnect();
	}

	public String getCurrentPlayerId()
	{
		return Games.Players.getCurrentPlayerId(googleApiClient);
	}


	AchievementBuffer mAchievementBuffer;

	public void loadAchievements(final OnAchievementsLoadedListener listener) 
	{
		new AsyncTask<Void, Void, Void>() 
		{
			@Override
			protected Void doInBackground(Void... params) 
			{
				// await blocks for up to 30 seconds, so this has to run off the main thread. The
				// listener is called on the background thread with STATUS_INTERNAL_ERROR on failure
				// and STATUS_OK with the buffer on success.
				Achievements.LoadAchievementsResult result = Games.Achievements.load(googleApiClient, false).await(30, TimeUnit.SECONDS);
				if (result.getStatus().getStatusCode() != GamesStatusCodes.STATUS_OK)
				{
					// Fail to load achievements.
					listener.onAchievementsLoaded(STATUS_INTERNAL_ERROR, null);
				}
				else
				{
					// Replaces the buffer that reportAchievement searches. Until a load succeeds,
					// every report ends with STATUS_INTERNAL_ERROR.
					mAchievementBuffer = new AchievementBuffer(result.getAchievements());
					listener.onAchievementsLoaded(STATUS_OK, mAchievementBuffer);
				}
				return null;
			}
		}.execute();
	}

	public void showAchievementsUI() 
	{
		if (!googleApiClient.isConnected()) 
		{
			return;
		}

		try
		{
			Intent achievementsIntent = Games.Achievements.getAchievementsIntent(googleApiClient);
			mActivity.startActivityForResult(achievementsIntent, ACHIEVEMENTS_INTENT_REQUEST_CODE);          
		}
		catch (SecurityException e)
		{
			googleApiClient.disconnect();
			beginUserInitiatedSignIn();
		}
	}

	public void showLeaderboardsUI()
	{
		if (!googleApiClient.isConnected())
		{
			return;
		}

		try
		{
			Intent allLeaderboardsIntent = Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient);
			mActivity.startActivityForResult(allLeaderboardsIntent, LEADERBOARD_INTENT_REQUEST_CODE);
		}
		catch (SecurityException e)
		{
			googleApiClient.disconnect();
			beginUserInitiatedSignIn();
		}
	}

	// Handle incremental or standard achievements.
	public void reportAchievement(OnAchievementUpdatedListener listener, String id, double progress)
	{
		debugLog("reportAchievement() id " + id + ", progress " + progress);		
		Achievement ach = getPlatformAchievement(id);
		if (ach != null) {
			if (ach.getType() == Achievement.TYPE_INCREMENTAL) {
				// Incremental: set to at least the target steps.
				int curSteps = ach.getCurrentSteps();
				int totalSteps = ach.getTotalSteps();
				// The cast truncates toward zero. Example: progress 50.0 with 10 total steps gives
				// target 5. The target is sent, not a difference from the loaded steps, which no
				// report updates; a target that the loaded steps already reach succeeds at once.
				int targetSteps = (int)(progress * totalSteps/100.0);  
				if (targetSteps > curSteps) {
					setAchievementStepsImmediate(listener, id, targetSteps);
				} else {
					listener.onAchievementUpdated(STATUS_OK, id);
				}
				return;				
			} else if (progress == 100.0) {
				unlockAchievementImmediate(listener, id);
				return;
			} else {
				// We report something other than unlocked for standard achievements. 
				debugLog("reportAchievement() trying to set not integral for standard achievement: id " + id + ", progress " + progress);
			}
		}	
		
		// If we came here achievement was not set. 
		listener.onAchievementUpdated(STATUS_INTERNAL_ERROR, id);
	}
	
	/**
	 * Linear search of the last loaded buffer by id. Returns null when nothing is loaded or the id
	 * is absent.
	 */
	private com.ea.games.google.achievement.Achievement getAchievement(final String id) {
		if (mAchievementBuffer != null) {
			for (int i = 0; i < mAchievementBuffer.getCount(); i++) {
				com.ea.games.google.achievement.Achievement ach = mAchievementBuffer.get(i);
				String achId = ach.getAchievementId();
				if (achId.equals(id)) {
					return ach;
				}
			}
		}	
		return null;
	}
	
	private com.google.android.gms.games.achievement.Achievement getPlatformAchievement(final String id) {
		com.ea.games.google.achievement.Achievement ach = getAchievement(id);
		if (ach != null) {
			return ach.getPlatfromAchievment();
		}
		return null;
	}
	
    @Override
    public void closeAchievementBuffer(com.ea.games.achievement.AchievementBuffer buffer) {
    	// The field is cleared only when the closed buffer is the current one, so closing an older
    	// buffer keeps the latest lookup data. The buffer must not be null.
    	if (mAchievementBuffer != null && mAchievementBuffer.equals(buffer)) {
    		mAchievementBuffer = null;
    	} 
    	buffer.close();
    }
    
	private void setAchievementStepsImmediate(final OnAchievementUpdatedListener listener, final String id, final int steps) {
		new AsyncTask<String, Void, Void>()
		{
			@Override
			protected Void doInBackground(String... params)
			{
				String id = params[0];
				// The step count travels as a string through the task parameters and is parsed
				// back here. The listener runs on the background thread.
				int steps = Integer.parseInt(params[1]);
				Achievements.UpdateAchievementResult result = Games.Achievements.setStepsImmediate(googleApiClient, id, steps).await(30, TimeUnit.SECONDS);
				listener.onAchievementUpdated(convertToPackageSpecificTypeValue(result.getStatus().getStatusCode()), id);
				return null;
			}

		}.execute(id, String.valueOf(steps));
	}


	private void unlockAchievementImmediate(final OnAchievementUpdatedListener listener, final String id)
	{
		new AsyncTask<String, Void, Void>()
		{
			@Override
			protected Void doInBackground(String... params)
			{
				String id = params[0];
				Achievements.UpdateAchievementResult result = Games.Achievements.unlockImmediate(googleApiClient, id).await(30, TimeUnit.SECONDS);
				listener.onAchievementUpdated(convertToPackageSpecificTypeValue(result.getStatus().getStatusCode()), id);
				return null;
			}

		}.execute(id);
	}


	public void loadFriends() { 
		debugLog("PlatformServices.loadFriends()");

		// The result callback is registered on the UI thread.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				Games.Players.loadInvitablePlayers(googleApiClient, 25, false).setResultCallback(
					new ResultCallback<Players.LoadPlayersResult>() {
						private ArrayList<com.ea.games.Person> friends = new ArrayList<com.ea.games.Person>();
			
						@Override
						public void onResult(Players.LoadPlayersResult result) {
							int status = result.getStatus().getStatusCode();			
							if (status != GamesStatusCodes.STATUS_OK) {
								notifyFriendRequestListener(false, null);
								return;
							}
			
							// Frozen players stay readable after the buffer is released.
							PlayerBuffer buf = result.getPlayers();
							for (Player p: buf) {
								friends.add(new Person(p.freeze(), true, 0));
							}
			
							// Pages hold 25 players. A full page asks for the next one, which comes
							// back to this callback; only a page shorter than 25 ends the request
							// and notifies the listener with the collected list.
							if (buf.getCount() == 25) {
								Games.Players.loadMoreInvitablePlayers(googleApiClient, 25).setResultCallback(this);
							} else {
								// Finally notify game about results. 
								notifyFriendRequestListener(true, friends);
							}
							buf.release();
						}
			
					} 
					);
			}
		});
	}
	  
	public void inviteFriends(String message)
	{
		if (!googleApiClient.isConnected()) {
			debugLog("inviteFriends(): skip posting since PlusClient is not connected");	      
			return;
		}

		mActivity.startActivityForResult(getInteractivePostIntent(message), UNUSED_REQUEST_CODE);
	}



    /**
     * Creates an interactive post intent.
     */
    private Intent getInteractivePostIntent(String message) {
    	debugLog("getInteractivePostIntent()...");

    	Context context = mActivity;
    	
    	String destinationUrl = context.getString(R.string.dk_game_site_url);

        // Pre-fill the URL for the post.
        Uri callToActionUrl = Uri.parse(destinationUrl);

        PlusShare.Builder builder = new PlusShare.Builder(mActivity);
        builder.addCallToAction("ACCEPT", callToActionUrl, context.getString(R.string.plus_deep_link_id));
        builder.setContentUrl(Uri.parse(destinationUrl));
        builder.setContentDeepLinkId(context.getString(R.string.plus_deep_link_id), null, null, null);
        builder.setText(message);

        debugLog("...getInteractivePostIntent()");
        return builder.getIntent();
    }


	public void loadLeaderboardUsers(String leaderboardId) {
		debugLog("PlatformServices.loadLeaderboardUsers(id = " + leaderboardId + ")");
		Games.Leaderboards.loadPlayerCenteredScores(googleApiClient, leaderboardId, 2, 1, 25).setResultCallback(
			new ResultCallback<Leaderboards.LoadScoresResult>() {
				ArrayList<com.ea.games.Person> users = new ArrayList<com.ea.games.Person>();

				@Override
				public void onResult(Leaderboards.LoadScoresResult result) {
					int status = result.getStatus().getStatusCode();			
					if (status != GamesStatusCodes.STATUS_OK) {
						notifyLeaderboardUsersRequestListener(false, null);				
						return;
					}
					for (LeaderboardScore score: result.getScores()) {
						// Freezing copies the score out of the result buffer so that the holder
						// and raw score can still be read after the buffer is released. Scores
						// without a holder are skipped.
						LeaderboardScore frozenScore = score.freeze();
						Player player = frozenScore.getScoreHolder();
						if (player != null) {
							users.add(new Person(player, true, frozenScore.getRawScore()));
						}
					}

					LeaderboardScoreBuffer scores = result.getScores();
					// As with friends, a full page of 25 asks for more through this callback, and
					// only a shorter page reports the collected users.
					if (scores.getCount() < 25) {
						scores.release();
						notifyLeaderboardUsersRequestListener(true, users);
						return;
					} else {
						Games.Leaderboards.loadMoreScores(googleApiClient, scores, 25, 0).setResultCallback(this);
						scores.release();
					}
				}

			} );					
	}
    
    public void postScore(final int score, final String leaderboardId) {
		debugLog("PlatformServices.postScore(score = " + score + ", id = " + leaderboardId + ")");
        Games.Leaderboards.submitScoreImmediate(googleApiClient, leaderboardId, score).
        		setResultCallback(new ResultCallback<Leaderboards.SubmitScoreResult>() {
        			@Override
        			public void onResult(Leaderboards.SubmitScoreResult result) {
        				int status = result.getStatus().getStatusCode();
        				if (status == GamesStatusCodes.STATUS_OK) {
        					notifyPostScoreListener(true, makePostScoreResultJson(true, score, leaderboardId));
        				} else {
        					notifyPostScoreListener(false, makePostScoreResultJson(false, score, leaderboardId));
        				}
        			}
        		});
    }

	/**
	 * Produces an object with success, leaderboardId and score keys for the post score listener.
	 */
	private String makePostScoreResultJson(boolean success, int score, String leaderboardId) {
		JSONObject json = new JSONObject();
		try {
			json.put("success", success);
			json.put("leaderboardId", leaderboardId);
			json.put("score", score);
		} catch (JSONException e) {
			// Should not happned
			debugLog(e.toString());
		}
		return json.toString();
	}
	

	// Maps a Games status code to the achievement status value of the same name; any other code is STATUS_INTERNAL_ERROR.
	private int convertToPackageSpecificTypeValue(int value) 
	{
		
  		int result = STATUS_INTERNAL_ERROR;
		
		switch (value) {
			case GamesStatusCodes.STATUS_OK:
				result = STATUS_OK;
				break;
			case GamesStatusCodes.STATUS_ACHIEVEMENT_UNLOCKED:
				result = STATUS_ACHIEVEMENT_UNLOCKED;
				break;
			default:
				break;
		}
		
		return result;
	}	
	
	@Override
	protected String debugTag() {
		return "Google";
	}

}
