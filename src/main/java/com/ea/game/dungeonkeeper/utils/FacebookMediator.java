/*
 * Connects the Facebook SDK to Unity: each outcome goes to the Unity object SocialController
 * through UnitySendMessage, as a handler name plus one string. The constructor stores Unity's
 * current activity in a static field, and initializeSession creates the static CallbackManager.
 * Both must run before login, permission requests or onDKActivityResult, which forwards activity
 * results to that manager. A successful login fetches the friend list and reports the user id.
 * publishStory asks for publish permission first and posts to the feed only when the current token
 * already holds it.
 */
package com.ea.game.dungeonkeeper.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONArray;

public class FacebookMediator {
	/**
	 * Null until initializeSession runs, so onDKActivityResult depends on that call having
	 * happened.
	 */
	private static CallbackManager callbackManager;

	private static Activity mainActivity;
	
	private static boolean hasAskedForPermissions = false;
	
	private final static List<String> cPublishPermissions = Arrays.asList("publish_actions");	

    public FacebookMediator() {
    	mainActivity = UnityPlayer.currentActivity; 	
    }
    
    public static void onDKActivityResult(int requestCode, int resultCode, Intent data) {

    	callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
	public void initializeSession() {
		Log.d("FacebookMediator", "initialize");
		
		FacebookSdk.sdkInitialize(mainActivity);
		callbackManager = CallbackManager.Factory.create();
		 
		// Handles every LoginManager result, read and publish alike, so a granted publish request
		// also re-fetches friends and re-sends the user id.
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

			@Override
			public void onSuccess(LoginResult loginResult) {
				
				// When completed, fetch the friend list
				sendQueryFriends();

				// Also send user id
				UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginResponse", AccessToken.getCurrentAccessToken().getUserId());
			}
			
			@Override
			public void onCancel() {
				UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginFailed", "User cancelled login request");							
			}

			@Override
			public void onError(FacebookException exception) {
				UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginFailed", exception.getLocalizedMessage());			
				
			}
		});		
	}
	
	public void login() {
		// Only public_profile is requested. The outcome reaches the callback above only if the
		// host activity forwards its result through onDKActivityResult.
		LoginManager.getInstance().logInWithReadPermissions(mainActivity, Arrays.asList("public_profile"));
	}

	public void trySilentlogin() {
		// Sends nothing when no token is cached, so Unity gets no reply in the logged-out case.
		if (AccessToken.getCurrentAccessToken() != null) {
			// Already logged in, get id
			UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoginResponse", AccessToken.getCurrentAccessToken().getUserId());
		}

	}
	
	public void closeSession() {
		Log.d("FacebookMediator", "closeSession");
		try
		{
			// HandleFacebookLoggedOut is sent even when no one was logged in, but any exception
			// skips it with no message to Unity.
			if (AccessToken.getCurrentAccessToken() != null) {
				LoginManager.getInstance().logOut();
				AccessToken.setCurrentAccessToken(null);
			}
			UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookLoggedOut", "");						
		} catch (Exception e) {}
	}
	
	public static void sendQueryFriends() {
		// Asynchronous and needs a current token; on success Unity receives the whole response
		// object as JSON text, not only the array argument.
		GraphRequest request = GraphRequest.newMyFriendsRequest(
				AccessToken.getCurrentAccessToken(),
				new GraphRequest.GraphJSONArrayCallback() {
					@Override
					public void onCompleted(JSONArray arr, GraphResponse response) {
						if (response.getError() == null) {
							UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookFriendsRetrieved", response.getJSONObject().toString());							
						} else {
							UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookFriendsFailed", response.getError().getErrorMessage());							
						}
					}
				});
		Bundle parameters = new Bundle();
		// Asks for id, name and installed for each friend.
		parameters.putString("fields", "id,name,installed");
		request.setParameters(parameters);
		request.executeAsync();
		
	}
	
	public void queryFriends() {
		sendQueryFriends();
	}
	
	public boolean isSessionOpened() {
		return AccessToken.getCurrentAccessToken() != null;
	}
	
	/**
	 * Prompts at most once per process; the flag is set only when a prompt was actually shown.
	 * Without a current access token nothing is asked.
	 */
	public static void requestPublishPermission() {
		if (hasAskedForPermissions || AccessToken.getCurrentAccessToken() == null) {
			return;
		}
		
		// Prompts only when publish_actions is missing from the token's granted permissions.
		if (!isSubsetOf(cPublishPermissions, AccessToken.getCurrentAccessToken().getPermissions())) {
			LoginManager.getInstance().logInWithPublishPermissions(mainActivity, cPublishPermissions);
			hasAskedForPermissions = true;
		}
	}
	
	public void inviteFriends(String[] parameters) {
		
		
	}
	
	public void publishStory(Object[] parameters) {
		// Converts each element with toString to reuse the String overload; an empty array does
		// nothing.
		if (parameters.length == 0) return;
		String[] paramString = new String[parameters.length];
		for (int i = 0; i < parameters.length; i++) {
			paramString[i] = parameters[i].toString();
		}
		
		publishStory(paramString);
	}
	
	public void publishStory(String[] parameters) {
		// The prompt is asynchronous, so on the call that triggers it the token checked below does
		// not yet hold publish_actions; the post happens on a later call.
		requestPublishPermission();
		
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken == null) return;
		if (!isSubsetOf(cPublishPermissions, accessToken.getPermissions())) return;

		String graphPath = "me/feed";
		
		
		GraphRequest request = GraphRequest.newPostRequest(
										accessToken, 
										graphPath, 
										null, 
										new GraphRequest.Callback() {						
											public void onCompleted(GraphResponse response) {	
												String message = "";
												FacebookRequestError error = response.getError();
												if (error != null) {
													message = error.getErrorMessage();
												}
			
												// An empty string tells Unity the post succeeded;
												// otherwise it carries the error text.
												UnityPlayer.UnitySendMessage("SocialController", "HandleFacebookShareStory", message);
											}
										});
		
		// Reads entries 0 to 4 as link, picture, name, caption and description, so the array needs
		// at least five entries.
		Bundle params = request.getParameters();
		params.putString("link", parameters[0]);
		params.putString("picture", parameters[1]);
		params.putString("name", parameters[2]);
		params.putString("caption", parameters[3]);
		params.putString("description", parameters[4]);
		request.setParameters(params);
		
		request.executeAsync();
	}
	
    /**
     * True when every element of subset is in superset; an empty subset gives true.
     */
    private static boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }
}
