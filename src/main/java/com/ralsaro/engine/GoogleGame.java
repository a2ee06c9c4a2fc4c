/*
 * Connects the game engine to Google Play Games Services. It signs the player in, builds
 * achievements, leaderboards, events and players clients from the signed-in account, and passes
 * player, friend and score data to native code through the static native callbacks. The
 * constructor starts sign-in through login(), which tries the cached account, then silent sign-in,
 * then the interactive sign-in activity; the host must forward that activity's result to
 * onActivtityResult. onConnected and onDisconnected set and clear the shared loggedIn flag and
 * client fields, and the reporting and display methods check these first. Game-side names are
 * turned into API ids through the IdPair arrays given to the constructor.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.FriendsResolutionRequiredException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerBuffer;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class GoogleGame {
	private final String TAG = "[DEBUG][Games Services]";
	private GoogleSignInClient mGoogleSignInClient;
	private AchievementsClient mAchievementsClient;
	private LeaderboardsClient mLeaderboardsClient;
	private PlayersClient mPlayersClient;
	private GoogleSignInAccount signedInAccount;
	Activity mActivity;
	/**
	 * Of these request codes, only RC_SIGN_IN and SHOW_SHARING_FRIENDS_CONSENT are handled in
	 * onActivtityResult. The leaderboard and achievement codes are only passed to
	 * startActivityForResult.
	 */
	private static final int RC_ACHIEVEMENT_UI = 9003;
	private static final int RC_LEADERBOARD_UI = 9004;
	private static final int RC_SIGN_IN = 9001;
	private LinearLayout mPopupView;
	private static final int SHOW_SHARING_FRIENDS_CONSENT = 3001;
	private static final int RC_UNUSED = 5001;
	private static final String SHARED_GOOGLE_CLOUD = "cloud_data_google";
	/**
	 * Incremented by every login() call that gets past the loggedIn check, and never reset in this
	 * class. onResume stops retrying once it reaches 4.
	 */
	protected int loginTries;

	/**
	 * Implemented in native code. The Task listeners below call them to deliver the player,
	 * friends and leaderboard rows.
	 */
	public static native void addFriendCallback(String id, String name);
	public static native void requestGCFriendsDoneCallback();
	public static native void updateGCScoresDoneCallback(String leaderboard,boolean friend);
	public static native void updateGCFScoresCallback(String leaderboard,String id,long score, long rank);
	public static native void updateGCSScoresCallback(String leaderboard,String id, String name,long score, long rank);
	public static native void loginDoneCallback(String id, String name);

	/**
	 * Holds one leaderboard row. isMe marks the signed-in player's own entry.
	 */
	protected class FriendScore
	{
		public String id = "";
		public String name = "";
		public int score = 0;
		public boolean isMe = false;
		public FriendScore(){}
		public FriendScore(String _id, String _name, int _score, boolean _isMe)
		{
			id = _id;
			name = _name;
			score = _score;
			isMe = _isMe;
		}
	}

	/**
	 * Pairs a leaderboard name with its score list. The list stays null until something assigns
	 * it.
	 */
	protected class LeaderBoardScores
	{
		public String name = "";
		public Vector<FriendScore> scores = null;
	}

	/**
	 * Each pair maps a game-side name (gameId) to a Play Games id (apiId). Either array may be
	 * null.
	 */
	EngineActivity.IdPair mLeaderboardIds[];
	EngineActivity.IdPair mAchievementIds[];
	protected Vector<LeaderBoardScores> mFriendScores = new Vector<LeaderBoardScores>();
	/**
	 * Does a linear scan where the first matching gameId wins. It returns an empty string when the
	 * array is null or nothing matches, and callers treat empty as "not configured". For example,
	 * with pairs {("best","abc")}, "best" gives "abc" and "other" gives "".
	 */
	private String getLeaderboardId(String name)
	{
		if(mLeaderboardIds == null) return "";

		for(int i = 0; i < mLeaderboardIds.length; ++i){
			if(mLeaderboardIds[i].gameId.equals(name))
			{
				return mLeaderboardIds[i].apiId;
			}
		}
		return "";
	}

	/**
	 * Same lookup as getLeaderboardId, over the achievement pairs.
	 */
	private String getAchievementId(String name)
	{
		if(mAchievementIds == null) return "";
		for(int i = 0; i < mAchievementIds.length; ++i){
			if(mAchievementIds[i].gameId.equals(name))
			{
				return mAchievementIds[i].apiId;
			}
		}
		return "";
	}

	/**
	 * Any exception here is only logged. The object can then be left partly set up, for example
	 * with mGoogleSignInClient still null, and later calls may fail.
	 */
	public GoogleGame(Activity activity,EngineActivity.IdPair leaderboard[], EngineActivity.IdPair achievements[]) {
		try{
			Log.d(TAG, "Start");
			mActivity = activity;
			mLeaderboardIds = leaderboard;
			mAchievementIds = achievements;
			signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
			mGoogleSignInClient = GoogleSignIn.getClient(mActivity,signInOptions);
			// Adds an empty full-screen layout on top of the activity's content. onConnected hands
			// it to setViewForPopups, so it must exist before the first connection.
			mPopupView = new LinearLayout(mActivity);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			mActivity.addContentView(mPopupView,params);
			// Because login() runs from the constructor, this first attempt counts as try 1 in
			// loginTries.
			login();

		}catch (Exception e){
			Log.w(TAG,"error:" + e);
		}
	}

	/**
	 * Must be called from the host activity's onActivityResult. For sign-in, the outcome is read
	 * from the intent and responseCode is ignored.
	 */
	public void onActivtityResult(int requestCode, int responseCode, Intent intent) {
		if(requestCode == RC_SIGN_IN ) {
			Log.d(TAG,"onActivityResult called");
			try {
				GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
				if (result.isSuccess()) {

					Log.d(TAG, "Success login");
					onConnected(result.getSignInAccount(),true);
				} else {
					Log.d(TAG, "Login failed");
					String message;

					int error =  result.getStatus().getStatusCode();
					switch (error)
					{
						case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
							message = "The sign in was cancelled by the user.";
							break;
						case GoogleSignInStatusCodes.SIGN_IN_FAILED:
							message ="The sign in attempt didn't succeed with the current account.";
							break;
						case GoogleSignInStatusCodes.NETWORK_ERROR:
							message = "A network error occurred.";
							break;
						case GoogleSignInStatusCodes.INTERNAL_ERROR:
							message = "An internal error occurred.";
							break;
						case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
							message = "A sign in process is currently in progress and the current one cannot continue.";
							break;
						case GoogleSignInStatusCodes.INVALID_ACCOUNT:
							message = "The client attempted to connect to the service with an invalid account name specified.";
							break;
						default:
							message = "Unknown error (" + error + ")";
							break;
					}

					// The sign-in failed, so show the reason. Only the Ok button clears
					// loginInProgress, so onResume does not retry until the user dismisses the
					// dialog.
					new AlertDialog.Builder(mActivity).setMessage(message)
							.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									loginInProgress = false;
								}
					}).show();

					onDisconnected();
				}
			}
			catch (Exception e)
			{
				Log.w(TAG,e.toString());
				loginInProgress = false;
				onDisconnected();
			}
		}
		// This result comes from the consent screen launched by requestGCFriends. Only RESULT_OK
		// retries, so if the user declines, requestGCFriendsDoneCallback never fires.
		if(requestCode == SHOW_SHARING_FRIENDS_CONSENT && responseCode == Activity.RESULT_OK) {
			// Retry the friends request after the user granted consent
			requestGCFriends();
		}
	}

	/**
	 * Only clears the flag. The client fields and signedInAccount are left as they were.
	 */
	public void onSignInFailed() {
		loggedIn = false;
	}

	protected boolean loggedIn = false;
	/**
	 * Set when a login attempt starts. It is cleared only in onConnected, by the failure
	 * dialog's button or when the sign-in result cannot be read, and onResume uses it to avoid
	 * starting a second attempt.
	 */
	protected boolean loginInProgress = false;
	private GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;

	public void login() {
		Log.d(TAG,"Called login");
		try {
			// This early return leaves loginInProgress and loginTries unchanged.
			if (loggedIn) {
				return;
			}
			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
			loginInProgress = true;
			++loginTries;
			// The cached account is reused only if it already grants the games scopes. Otherwise
			// this falls back to silent sign-in.
			if (account != null && GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
				Log.d(TAG, "Already logged in");
				onConnected(account,true);
			} else {
				// Clears the clients before the asynchronous silent sign-in, so no method uses
				// stale clients while the task runs.
				onDisconnected();
				Log.d(TAG, "Not logged in. Try to silentSignIn");
				mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							Log.d(TAG, "silentSignIn successfull");
							onConnected(task.getResult(),true);
						} else {
							Log.d(TAG, "silentSignIn failed. Show Sign-in UI");
							// The sign-in UI is launched from the EngineActivity singleton, so its
							// result arrives there with RC_SIGN_IN and must be forwarded to
							// onActivtityResult.
							EngineActivity.getInstance().startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
						}
					}
				});
			}
		}
		catch (Exception e){
			Log.w(TAG,"error:" + e);
		}
	}

	public void onExit() {
	}

	public void onStart(Activity activity) {
	}

	public void onPause() {
	}

	/**
	 * Retries sign-in automatically. The constructor's call makes loginTries 1, so onResume can
	 * add at most three more attempts (2, 3, 4), and only while no attempt is pending.
	 */
	public void onResume() {
		if(loginInProgress == false && loginTries < 4)
		{
			login();
		}
	}

	/**
	 * Requires both a cached Google account and a completed onConnected. A cached account alone
	 * reports false.
	 */
	public boolean IsLoggedIn()
	{
		return GoogleSignIn.getLastSignedInAccount(mActivity) != null && loggedIn;
	}

	public void onStop() {
	}

	/**
	 * Reads a Map back using Java serialization. Any failure, including null input or an object
	 * that is not a Map, is logged and gives null.
	 */
	@SuppressWarnings("unchecked")
	private Map<String,String> byteArrayToMap(byte[] input)
	{
		try{
			ByteArrayInputStream bin = new ByteArrayInputStream(input);
			ObjectInputStream ois = new ObjectInputStream(bin);
			return (Map<String,String>)ois.readObject();
		}
		catch(Exception e)
		{
			Log.w("Google Game Sync","byteArrayToMap error:" + e);
			return null;
		}
	}

	/**
	 * Writes the map using Java serialization. It returns null on failure.
	 */
	private byte[] mapToByteArray(Map<String,String> input)
	{
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(input);
			return bos.toByteArray();
		}
		catch (Exception e)
		{
			Log.w("Google Game Sync","mapToByteArray error:" + e);
			return null;
		}
	}

	private final int StateKey = 0;
	private  Map<String,String> mCloudValues = new HashMap<String,String>();

	public String cloudGetValue(String key)
	{
		return "";
	}

	public void cloudSetValue(String key,String data)
	{
	}

	public void cloudSync() {
	}

	/**
	 * Stores the account, marks the player logged in, and builds every client from that account.
	 * It then asks for the current player asynchronously, and loginDoneCallback fires only if that
	 * request succeeds. loginInProgress is cleared right away, before the player arrives.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount, boolean requestPopupsWindow) {
		signedInAccount = googleSignInAccount;
		loggedIn = true;

		// for achievements
		if(requestPopupsWindow)
		{
			Games.getGamesClient(mActivity, signedInAccount)
					.setViewForPopups(mPopupView);
		}

		mAchievementsClient = Games.getAchievementsClient(mActivity, signedInAccount);
		mLeaderboardsClient = Games.getLeaderboardsClient(mActivity,signedInAccount);
		mEventsClient = Games.getEventsClient(mActivity,signedInAccount);
		mPlayersClient = Games.getPlayersClient(mActivity,signedInAccount);
		mPlayersClient.getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
			@Override
			public void onSuccess(Player player) {
				loginDoneCallback(player.getPlayerId(), player.getDisplayName());
			}
		});
		loginInProgress=false;
	}

	/**
	 * Nulls the achievements, leaderboards and players clients and the account. mEventsClient and
	 * loginInProgress are left unchanged.
	 */
	private void onDisconnected() {
		Log.d(TAG, "onDisconnected()");
		loggedIn = false;
		mAchievementsClient = null;
		mLeaderboardsClient = null;
		mPlayersClient = null;
		signedInAccount = null;
	}

	private EventsClient mEventsClient;

	/**
	 * Maps percent onto steps. A value of 100 or more sets 100 steps and then unlocks. A value
	 * from 1 up to just under 100 is truncated, so 42.9 sets 42. Anything that truncates to 0,
	 * such as 0.7, does nothing. Nothing happens when logged out or when the name has no id.
	 */
	public void reportAchievement(String name, double percent) {
		Log.d(TAG, "report achievement:" + name + " percent:" + percent);

		try {
			if (loggedIn == false || mAchievementsClient == null) return;
			String achievementId = getAchievementId(name);
			if(achievementId.isEmpty() == false) {
				if (percent >= 100) {
					if (achievementId.isEmpty() == false) {
						mAchievementsClient.setSteps(achievementId, 100);
						mAchievementsClient.unlock(achievementId);
					}
				} else if ((int) percent > 0) {
					mAchievementsClient.setSteps(achievementId, (int) percent);
				}
			}
		}
		catch (Exception e)
		{
			Log.w(TAG,e.toString());
		}
	}

	public void startDownloadBuddyScores(String leaderboardName) {
		;
	}

	/**
	 * While logged out the score is dropped, not queued. Unlike the other methods, this one has no
	 * exception handling, so errors from submitScore reach the caller.
	 */
	public void reportScore(long score, String leaderboardName) {
			if(loggedIn == false || mLeaderboardsClient == null) return;
			String leaderboardId = getLeaderboardId(leaderboardName);
			if(leaderboardId.isEmpty() == false) {
				Log.w(TAG, " report " + score + " score to " + leaderboardId + " table");
				mLeaderboardsClient.submitScore(leaderboardId, score);
			} else {
				Log.w(TAG, " no leaderboard id in map named:" + leaderboardName);
			}
	}

	/**
	 * When logged out, this only posts login() to the engine's job handler. The leaderboard is not
	 * shown afterwards, so the caller must call again once signed in.
	 */
	public void showLeaderboard(String leaderboardName) {
		if(loggedIn == false)
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable()
			{
				@Override
				public void run() {
					login();
				}
			});
		}
		else
		{
			String leaderboardId = getLeaderboardId(leaderboardName);

			if(leaderboardId.isEmpty() == false) {
				// Fetching the intent is asynchronous. The UI opens from the success listener
				// through the EngineActivity singleton.
				mLeaderboardsClient.getLeaderboardIntent(leaderboardId).addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
					}
				});
			}else {
				Log.w(TAG, " no leaderboard id in map named:" + leaderboardName);
			}
		}
	}

	/**
	 * When logged out, this only schedules login(), just as showLeaderboard does.
	 */
	public void showAchievements() {
		if(loggedIn == false)
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable()
			{
				@Override
				public void run() {
					login();
				}
			});
		}
		else {

			mAchievementsClient.getAchievementsIntent()
					.addOnSuccessListener(new OnSuccessListener<Intent>() {
						@Override
						public void onSuccess(Intent intent) {
							EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
						}
					});
		}
	}

	/**
	 * Returns the score list of the first entry whose name matches, or null if there is none.
	 */
	public Vector<FriendScore> getFriendScores(String name)
	{
		for (LeaderBoardScores lb : mFriendScores)
		{
			if(lb.name.equals(name) ) return lb.scores;
		}
		return null;
	}

	/**
	 * Sends two independent asynchronous requests to the same callbacks. One is a player-centred
	 * window of one row, and the other is the top 25 rows. The tasks can finish in either order,
	 * so the player's row may arrive after updateGCScoresDoneCallback.
	 */
	public void updateGCByLeaderboard(final String leaderboard, final boolean buddysOnly){
		if(loggedIn == false)
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable()
			{
				@Override
				public void run() {
					login();
				}
			});
			return;
		}
		try {

			Log.w(TAG, "Get request on " + leaderboard);
			String leaderBoardId = getLeaderboardId(leaderboard);
			if(leaderBoardId.isEmpty() == false) {
				// With maxResults 1, this returns the window around the signed-in player.
				// buddysOnly picks COLLECTION_FRIENDS instead of COLLECTION_PUBLIC.
				mLeaderboardsClient.loadPlayerCenteredScores(leaderBoardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, buddysOnly == true ? LeaderboardVariant.COLLECTION_FRIENDS : LeaderboardVariant.COLLECTION_PUBLIC, 1).addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
					@Override
					public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
						LeaderboardsClient.LeaderboardScores leaderboardScores = leaderboardScoresAnnotatedData.get();
						LeaderboardScoreBuffer scoreBuffer = leaderboardScores.getScores();
						for (int i = 0; i < scoreBuffer.getCount(); i++) {
							LeaderboardScore score = scoreBuffer.get(i);
							Log.w(TAG, "My score on " + leaderboard + ": Rank: " + score.getDisplayRank() + ", score: " + score.getDisplayScore());
							// Friend rows go to the callback without a display name. Public rows
							// go to updateGCSScoresCallback, which also carries the holder's name.
							if (buddysOnly) {
								updateGCFScoresCallback(leaderboard,score.getScoreHolder().getPlayerId(), score.getRawScore(), score.getRank());
							}
							else {
								updateGCSScoresCallback(leaderboard,score.getScoreHolder().getPlayerId(),score.getScoreHolder().getDisplayName(), score.getRawScore(), score.getRank());
							}
						}
						// Releases the buffer only after the loop, because the LeaderboardScore
						// objects are read straight from it.
						leaderboardScores.release();
					}
				}).addOnFailureListener(e -> Log.w(TAG, "Error on " + leaderboard + " when try to load Player score"));

				mLeaderboardsClient.loadTopScores(leaderBoardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, buddysOnly == true ? LeaderboardVariant.COLLECTION_FRIENDS : LeaderboardVariant.COLLECTION_PUBLIC, 25)
						.addOnSuccessListener(new OnSuccessListener<AnnotatedData<LeaderboardsClient.LeaderboardScores>>() {
							@Override
							public void onSuccess(AnnotatedData<LeaderboardsClient.LeaderboardScores> leaderboardScoresAnnotatedData) {
								LeaderboardsClient.LeaderboardScores leaderboardScores = leaderboardScoresAnnotatedData.get();
								LeaderboardScoreBuffer scoreBuffer = leaderboardScores.getScores();

								for (int i = 0; i < scoreBuffer.getCount(); i++) {
									LeaderboardScore score = scoreBuffer.get(i);
									Log.w(TAG, (buddysOnly == true ? "Friend" : "Stranger") + " score on " + leaderboard + ": Rank: " + score.getDisplayRank() + ", score: " + score.getDisplayScore());
									if (buddysOnly) {
										updateGCFScoresCallback(leaderboard,score.getScoreHolder().getPlayerId(), score.getRawScore(), score.getRank());
									}
									else {
										updateGCSScoresCallback(leaderboard,score.getScoreHolder().getPlayerId(), score.getScoreHolder().getDisplayName(), score.getRawScore(), score.getRank());
									}
								}
								leaderboardScores.release();

								// The done callback fires only after the top-scores request
								// succeeds. If that request fails, only a log line is written, so
								// native code never gets the done signal.
								updateGCScoresDoneCallback(leaderboard, buddysOnly);
							}
						}).addOnFailureListener(e -> Log.w(TAG, "Error on " + leaderboard + " when try to load Friends score"));
			} else {
				Log.w(TAG, " no leaderboard id in map named:" + leaderboard);
			}
		}
		catch (Exception e) {
			Log.w(TAG,e.toString());
		}
	}

	/**
	 * Loads up to 25 friends, with forceReload false. Each friend goes to addFriendCallback, then
	 * the done callback fires.
	 */
	public void requestGCFriends(){
		Log.w(TAG, " requestGCFriends() is try to run");
		try {
			if (loggedIn == false || mPlayersClient == null) return;
			Log.w(TAG, " requestGCFriends() is running");

			mPlayersClient.loadFriends(25,false).addOnSuccessListener(new OnSuccessListener<AnnotatedData<PlayerBuffer>>() {
				@Override
				public void onSuccess(AnnotatedData<PlayerBuffer> playerBufferAnnotatedData) {
					PlayerBuffer playerBuffer = playerBufferAnnotatedData.get();
					for (int i = 0; i < playerBuffer.getCount(); i++)
					{
						Player player = playerBuffer.get(i);
						Log.w(TAG, "NEW friend, id: " + player.getPlayerId() + ", name: " + player.getDisplayName());
						addFriendCallback(player.getPlayerId(), player.getDisplayName());
					}
					// Called before release(), while the buffer is still valid. The player values
					// were already passed on above.
					requestGCFriendsDoneCallback();
					playerBuffer.release();
				}
			}).addOnFailureListener(e ->
			{
				// Friend access needs the user's consent, so launch the resolution.
				// onActivtityResult calls this method again when it returns RESULT_OK. Other
				// failure types are ignored without logging.
				if (e instanceof FriendsResolutionRequiredException)
				{
					FriendsResolutionRequiredException friendsResolutionRequiredException = (FriendsResolutionRequiredException) e;
					PendingIntent pendingIntent = friendsResolutionRequiredException.getResolution();
					try {
						EngineActivity.getInstance().startIntentSenderForResult(pendingIntent.getIntentSender(), SHOW_SHARING_FRIENDS_CONSENT,null,0,0,0,null);
					} catch (Exception e2) {
						Log.w(TAG,e2.toString());
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.w(TAG,e.toString());
		}
	}


	/**
	 * Builds a three-item menu on the engine's job handler. The click index follows the list
	 * order: 0 opens all leaderboards, 1 opens achievements, and 2 or any other index dismisses.
	 * When logged out, it schedules login() instead.
	 */
	public void showOverlay() {
		if(loggedIn && mPlayersClient != null)
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> options = new ArrayList<>();
					options.add("Leaderboards");
					options.add("Achievements");
					options.add("Back");
					// Converts the list to the String array that setItems needs. The item order
					// here decides which switch case handles each click.
					String[] optionsStrings = options.toArray(new String[options.size()]);

					AlertDialog.Builder gpgMenu = new AlertDialog.Builder(EngineActivity.getInstance());
					gpgMenu
							.setTitle("Google Play Game")
							.setItems(optionsStrings, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case 0:
											mLeaderboardsClient.getAllLeaderboardsIntent()
													.addOnSuccessListener(new OnSuccessListener<Intent>() {
														@Override
														public void onSuccess(Intent intent) {
															EngineActivity.getInstance().startActivityForResult(intent, RC_LEADERBOARD_UI);
														}
													});
											break;
										case 1:
											mAchievementsClient.getAchievementsIntent()
													.addOnSuccessListener(new OnSuccessListener<Intent>() {
														@Override
														public void onSuccess(Intent intent) {
															EngineActivity.getInstance().startActivityForResult(intent, RC_ACHIEVEMENT_UI);
														}
													});
											break;
										case 2:
											dialog.dismiss();
											break;
										default:
											dialog.dismiss();
									}
								}
							});
					gpgMenu.create().show();
				}
			});
		}
		else
		{
			EngineActivity.getInstance().getJobHandler().post(new Runnable()
			{
				@Override
				public void run() {
					login();
				}
			});
		}
	}
}
