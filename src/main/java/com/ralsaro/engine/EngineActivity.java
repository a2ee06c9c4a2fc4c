/*
 * The engine's activity: it shows the GL view that drives the native engine, keeps the game's
 * configuration and the ad, consent and Play Games handlers, and bridges the engine to them. The
 * engine calls the static bridges on the GL thread: those that answer a boolean answer at once,
 * the others post their work to the job handler on the main looper.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.priletra.signature.SignatureChecker;

/**
 * Subclasses fill mConfig and then call this onCreate; most state is static so that the static
 * bridges, which the engine calls without a reference, can reach it.
 */
public class EngineActivity extends Activity
{
	static
	{
		// Runs when the class is first initialised, before any native method of this class can be
		// called; if the library cannot be loaded, class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("game");
	}

	/**
	 * Maps a game-side name (gameId) to a service's id (apiId).
	 */
	public static class IdPair
	{
		public String gameId;
		public String apiId;

		public IdPair(String gameId, String apiId)
		{
			this.gameId = gameId;
			this.apiId = apiId;
		}
	}

	/**
	 * The game's settings, filled by the launcher before onCreate. An empty ad id disables that ad.
	 */
	public static class Config
	{
		/**
		 * Fields default to empty strings and empty arrays rather than null, so a launcher that
		 * sets only some of them still hands initServices non-null values for the rest.
		 */
		public String PackageName = "";
		public String AdmobInterstitialId = "";
		public String AdmobRewardedVideoId = "";
		public String AdmobBannerId = "";
		public String UnityGameId = "";
		public String UnityInterstitialId = "";
		public String UnityRewardedVideoId = "";
		public String UnityBannerId = "";
		public String VungleAppId = "";
		public String VungleInterstitialId = "";
		public String VungleRewardedVideoId = "";
		/**
		 * initServices passes both arrays to GoogleGame; gameId is the name the engine uses in
		 * score and achievement calls, and apiId is the id reported to Play Games.
		 */
		public IdPair[] Leaderboards = new IdPair[0];
		public IdPair[] Achievements = new IdPair[0];
	}

	/**
	 * Static, and read by initServices only when the engine asks for services, so fields changed
	 * after launch but before that still take effect, as the AdMob tests rely on.
	 */
	public static Config mConfig = new Config();
	/**
	 * Set in onCreate from the display's real metrics, which include the area of the system bars
	 * that the fullscreen flags hide.
	 */
	public static int ScreenWidth;
	public static int ScreenHeight;
	/**
	 * Touch coordinates reach the engine multiplied by this: at 0.5 a touch at (200, 100) arrives
	 * as (100.0, 50.0).
	 */
	public static float ViewScale = 1;
	public static boolean CanPreserveContext = true;
	/**
	 * Set by the engine when a video ad ends; the renderer reports them once and resets them.
	 */
	public static boolean AdShown = false;
	/**
	 * Read only when AdShown is set: true makes the renderer report nativeAdVideoShown, and false
	 * makes it report nativeAdVideoCanceled.
	 */
	public static boolean VideoAdSuccesfulView = false;

	/**
	 * Set by each onCreate and not cleared in onDestroy; job, alertSmallResolution, exit and
	 * getMainExpansionAPKFileName dereference it, so they throw NullPointerException before the
	 * first onCreate.
	 */
	private static EngineActivity instance;
	private Handler mJobHandler;
	private GameSurfaceView mView;
	GameRenderer mRenderer;

	/**
	 * Null until initServices runs; each service bridge checks its handler, so void calls made
	 * earlier are dropped and queries answer false.
	 */
	static AdsConsentHandler mConsentHandler;
	static AdmobHandler mAdmobHandler;
	static UnityAdsHandler mUnityAdsHandler;
	static VungleHandler mVungleHandler;
	static GoogleGame mGoogleGame;

	public static native void nativePlayerAuthorized();
	public static native void nativeAdVideoShown();
	public static native void nativeAdVideoCanceled();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// Bound to the main looper, so every job runs on the UI thread in the order posted,
		// whichever thread posted it.
		mJobHandler = new Handler(Looper.getMainLooper());
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window flag hides the status bar; the decor flags also hide the navigation bar and
		// keep the layout sized as if both were hidden.
		getWindow().getDecorView().setSystemUiVisibility(GetFullscreenFlags());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		ScreenWidth = metrics.widthPixels;
		ScreenHeight = metrics.heightPixels;

		mView = new GameSurfaceView(this);
		mRenderer = new GameRenderer(this);
		mView.setRenderer(mRenderer);
		setContentView(mView);

		// With a certificate other than the expected one, EngineTest sees an exit scheduled on the
		// main looper between two and six seconds later; otherwise nothing is scheduled.
		SignatureChecker.verifySignature(this);
	}

	public static EngineActivity getInstance()
	{
		return instance;
	}

	public Handler getJobHandler()
	{
		return mJobHandler;
	}

	public static int GetFullscreenFlags()
	{
		return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
	}

	public boolean isLandscapeOriented()
	{
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Creates the services the engine asks for once it has started. Ads get no consent until the
	 * engine passes the player's answer.
	 */
	public void initServices()
	{
		mConsentHandler = new AdsConsentHandler(this, this);
		mAdmobHandler = new AdmobHandler(this, this, mConfig.AdmobInterstitialId, mConfig.AdmobRewardedVideoId, mConfig.AdmobBannerId, false);
		mUnityAdsHandler = new UnityAdsHandler(this, mConfig.UnityGameId, mConfig.UnityInterstitialId, mConfig.UnityRewardedVideoId, mConfig.UnityBannerId, false);
		mVungleHandler = new VungleHandler(this, mConfig.VungleAppId, mConfig.VungleInterstitialId, mConfig.VungleRewardedVideoId, false);
		mGoogleGame = new GoogleGame(this, mConfig.Leaderboards, mConfig.Achievements);
	}

	/**
	 * Called on the GL thread, so the dialog is shown on the UI thread; the game goes on.
	 */
	public static void alertSmallResolution()
	{
		instance.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				new AlertDialog.Builder(instance)
						.setMessage("The screen resolution is too small, the game may not display correctly.")
						.setPositiveButton("Ok", null)
						.show();
			}
		});
	}

	public static void exit()
	{
		// Asks the activity to finish and then kills the process at once, so the callbacks that
		// finishing would lead to may not run and all static state goes with the process.
		instance.finish();
		Process.killProcess(Process.myPid());
	}

	public static String getMainExpansionAPKFileName()
	{
		// Stays 0 if the package lookup fails, so a name is still built: for version 12 of
		// com.ralsaro.blockycastletwo it is <obb dir>/main.12.com.ralsaro.blockycastletwo.obb, and
		// main.0.… after a failure.
		int versionCode = 0;
		try
		{
			versionCode = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0).versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.w("JAVA", e.toString());
		}
		return instance.getObbDir() + "/main." + versionCode + "." + instance.getPackageName() + ".obb";
	}

	public static boolean WasAdShown()
	{
		return AdShown;
	}

	public static boolean WasVideoAdSuccesfulView()
	{
		return VideoAdSuccesfulView;
	}

	/**
	 * Clears both flags together, so an AdShown set later on its own reads as cancelled rather
	 * than inheriting an earlier successful view.
	 */
	public static void resetVideoAdShown()
	{
		AdShown = false;
		VideoAdSuccesfulView = false;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mView.onPause();
		if (mAdmobHandler != null) mAdmobHandler.onPause();
		if (mVungleHandler != null) mVungleHandler.onPause();
		if (mGoogleGame != null) mGoogleGame.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mView.onResume();
		if (mAdmobHandler != null) mAdmobHandler.onResume();
		if (mVungleHandler != null) mVungleHandler.onResume();
		if (mGoogleGame != null) mGoogleGame.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if (mConsentHandler != null) mConsentHandler.onDestroy();
		if (mAdmobHandler != null) mAdmobHandler.onDestroy();
		if (mUnityAdsHandler != null) mUnityAdsHandler.onDestroy();
		if (mVungleHandler != null) mVungleHandler.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Play Games needs the results of the screens it starts; PlayGamesTest delivers request
		// code 3001 here to retry the friends list after consent.
		if (mGoogleGame != null) mGoogleGame.onActivtityResult(requestCode, resultCode, data);
	}

	/**
	 * Keys go to the engine; it handles Back itself.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Every key is queued before the return value decides handling; false marks a press, as
		// the nativeKey(false, 4) line for Back shows. Returning true for Back stops the default
		// handling that would finish the activity.
		GameSurfaceView.addKeyEvent(keyCode, false);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		GameSurfaceView.addKeyEvent(keyCode, true);
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	private static void job(Runnable job)
	{
		// Only queues the job; the handler null checks inside the jobs happen when they run, so a
		// handler created between post and run is used.
		instance.mJobHandler.post(job);
	}

	// AdMob
	public static void Admob_cacheInterstitial()
	{
		job(() -> { if (mAdmobHandler != null) mAdmobHandler.cacheInterstitial(); });
	}

	public static void Admob_cacheRewardedVideo()
	{
		job(() -> { if (mAdmobHandler != null) mAdmobHandler.cacheRewardedVideo(); });
	}

	public static void Admob_showInterstitial()
	{
		job(() -> { if (mAdmobHandler != null) mAdmobHandler.showInterstitial(); });
	}

	public static void Admob_showRewardedVideo()
	{
		job(() -> { if (mAdmobHandler != null) mAdmobHandler.showRewardedVideo(); });
	}

	public static boolean Admob_isInterstitialAvailable()
	{
		// Queries run on the calling thread without posting, so the answer reflects jobs already
		// run and not ones still queued, which AdmobTest's reloading case depends on.
		return mAdmobHandler != null && mAdmobHandler.isInterstitialAvailable();
	}

	public static boolean Admob_isRewardedVideoAvailable()
	{
		return mAdmobHandler != null && mAdmobHandler.isRewardedVideoAvailable();
	}

	// Unity Ads
	public static void UnityAds_showInterstitial()
	{
		job(() -> { if (mUnityAdsHandler != null) mUnityAdsHandler.showInterstitial(); });
	}

	public static void UnityAds_showRewardedVideo()
	{
		job(() -> { if (mUnityAdsHandler != null) mUnityAdsHandler.showRewardedVideo(); });
	}

	public static boolean UnityAds_isInterstitialAvailable()
	{
		return mUnityAdsHandler != null && mUnityAdsHandler.isInterstitialAvailable();
	}

	public static boolean UnityAds_isRewardedVideoAvailable()
	{
		return mUnityAdsHandler != null && mUnityAdsHandler.isRewardedVideoAvailable();
	}

	public static void UnityAds_updateConsentStatus(final boolean consent)
	{
		job(() -> { if (mUnityAdsHandler != null) mUnityAdsHandler.updateConsentStatus(consent); });
	}

	// Vungle
	public static void Vungle_showInterstitial()
	{
		job(() -> { if (mVungleHandler != null) mVungleHandler.showInterstitial(); });
	}

	public static void Vungle_showRewardedVideo()
	{
		job(() -> { if (mVungleHandler != null) mVungleHandler.showRewardedVideo(); });
	}

	public static boolean Vungle_isInterstitialAvailable()
	{
		return mVungleHandler != null && mVungleHandler.isInterstitialAvailable();
	}

	public static boolean Vungle_isRewardedVideoAvailable()
	{
		return mVungleHandler != null && mVungleHandler.isRewardedVideoAvailable();
	}

	public static void Vungle_updateConsentStatus(final boolean consent)
	{
		job(() -> { if (mVungleHandler != null) mVungleHandler.updateConsentStatus(consent); });
	}

	// Consent
	public static boolean Consent_isSubject()
	{
		return mConsentHandler != null && mConsentHandler.isSubject();
	}

	public static void Consent_showForm()
	{
		job(() -> { if (mConsentHandler != null) mConsentHandler.loadForm(true); });
	}

	// Play Games
	public static void GoogleGame_login()
	{
		job(() -> { if (mGoogleGame != null) mGoogleGame.login(); });
	}

	public static boolean GoogleGame_isLoggedIn()
	{
		return mGoogleGame != null && mGoogleGame.IsLoggedIn();
	}

	public static void GoogleGame_reportScore(final long score, final String leaderboardName)
	{
		job(() -> { if (mGoogleGame != null) mGoogleGame.reportScore(score, leaderboardName); });
	}

	public static void GoogleGame_reportAchievement(final String name, final double percent)
	{
		// Per PlayGamesTest, the percent is cut to whole steps (42.9 gives 42), a lower later
		// value leaves the steps unchanged, and 100 also unlocks the achievement.
		job(() -> { if (mGoogleGame != null) mGoogleGame.reportAchievement(name, percent); });
	}

	public static void GoogleGame_showLeaderboard(final String leaderboardName)
	{
		job(() -> { if (mGoogleGame != null) mGoogleGame.showLeaderboard(leaderboardName); });
	}

	public static void GoogleGame_showAchievements()
	{
		job(() -> { if (mGoogleGame != null) mGoogleGame.showAchievements(); });
	}

	public static void GoogleGame_showOverlay()
	{
		job(() -> { if (mGoogleGame != null) mGoogleGame.showOverlay(); });
	}

	public static void GoogleGame_updateGCByLeaderboard(final String leaderboard, final boolean friendsOnly)
	{
		// friendsOnly picks the stream: false sends rows ranked over all players, true sends rows
		// ranked among the player and friends, and each stream ends with a done callback carrying
		// the flag.
		job(() -> { if (mGoogleGame != null) mGoogleGame.updateGCByLeaderboard(leaderboard, friendsOnly); });
	}

	public static void GoogleGame_requestGCFriends()
	{
		// If friends access is not yet granted, this first starts a consent request with code 3001
		// and reports nothing to the engine until that request is retried.
		job(() -> { if (mGoogleGame != null) mGoogleGame.requestGCFriends(); });
	}
}
