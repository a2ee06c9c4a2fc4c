/*
 * Wraps the Google Mobile Ads SDK so the native engine can preload, query and show interstitial
 * and rewarded ads. The constructor starts SDK initialization, and its completion callback
 * notifies native code and starts loading both ad kinds. Each ad kind keeps three pieces of state:
 * a loaded ad object, a "has" flag and a "loading" flag. The cache methods load with up to five
 * attempts spaced by mReloadTimer, the availability checks report readiness and request a load
 * when idle, and the show methods consume the ad and report the outcome through the native
 * AdFinished. The layout and inset helpers compute banner placement in pixels.
 */
package com.ralsaro.engine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdmobHandler
{
	public static final String TAG = "[DEBUG][Admob]";
	
	private Activity mActivity;
	private Context mContext;
	private LinearLayout mLinearLayout;
	private AdView mAdView;
	private InterstitialAd mInterstitialAd;
	private RewardedAd mRewardedAd;
	
	private int mInitGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	/**
	 * An empty interstitial or rewarded id disables that ad kind, because its cache and
	 * availability methods return at once.
	 */
	private String InterstitialId = "";
	private String RewardedVideoId = "";
	private String BannerId = "";
	
	//video status
	private boolean awarded;
	
	//state
	private boolean hasInterstitial;
	/**
	 * A loading flag stays true for a whole retry sequence, including the waits between attempts,
	 * so a second cache call cannot start a parallel load; it is cleared on success or after the
	 * last failed attempt.
	 */
	private boolean loadingInterstitial;
	private boolean hasRewardedVideo;
	private boolean loadingRewardedVideo;
	private boolean Consent = false;
	
	private Handler loadingInterstitialHandler;
	/**
	 * Counts attempts in the current load sequence: the public cache method resets it to zero and
	 * each Imp call adds one.
	 */
	private int interstitialCacheTries = 0;
	private Handler loadingRewardedVideoHandler;
	private int rewardedVideoCacheTries = 0;
	/**
	 * Delay in milliseconds between a failed load and the next attempt, shared by both ad kinds.
	 */
	private int mReloadTimer = 3000;
	
	private int marginLeft;
	private int marginTop;
	
	private final AdListener bannerAdListener = new AdListener()
	{
		@Override
		public void onAdClicked()
		{
			Log.d(TAG, "Banner is clicked");
		}
		
		@Override
		public void onAdClosed()
		{
			Log.d(TAG, "Banner is closed");
		}
		
		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError)
		{
			Log.d(TAG, "Banner Failed to load");
		}
		
		@Override
		public void onAdLoaded()
		{
			Log.d(TAG, "Banner is loaded");
		}
		
		@Override
		public void onAdOpened()
		{
			Log.d(TAG, "Banner is opened");
		}
	};
	
	/**
	 * The ids and activity are stored before the SDK call because the completion callback starts
	 * loads that read them. If initialize throws, the exception is only logged and the constructor
	 * returns normally.
	 */
	public AdmobHandler(Context _context, Activity _activity, String _interstitialId, String _rewardedVideoId, String _bannerId, boolean consent)
	{
		mContext = _context;
		mActivity = _activity;
		InterstitialId = _interstitialId;
		RewardedVideoId = _rewardedVideoId;
		BannerId = _bannerId;
		Consent = consent;
		try
		{
			MobileAds.initialize(mContext, new OnInitializationCompleteListener()
			{
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus)
				{
					initializeDone();
					cacheInterstitial();
					cacheRewardedVideo();
				}
			});
		}
		catch (Exception e)
		{
			Log.w(TAG, e.toString());
		}
	}
	
	public void showBanner(int place)
	{
	}
	
	public void hideBanner()
	{
	}
	
	public void cacheBanner()
	{
		// The banner view is made on the first load, with the banner id and listener.
		if (mAdView == null)
		{
			mAdView = new AdView(mActivity);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(BannerId);
			mAdView.setAdListener(bannerAdListener);
		}
		mAdView.loadAd(getAdRequest());
	}
	
	/**
	 * Returns silently when nothing is ready; by then isInterstitialAvailable may already have
	 * requested a new load.
	 */
	public void showInterstitial()
	{
		if(!isInterstitialAvailable())
			return;
		
		mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
		{
			@Override
			public void onAdDismissedFullScreenContent()
			{
				// Called when ad is dismissed.
				Log.d(TAG, "Admob The ad was dismissed.");
				// An interstitial never grants a reward, so AdFinished always gets false; the next
				// load is requested before native code is told the ad ended.
				cacheInterstitial();
				AdFinished(false);
			}
			
			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError)
			{
				// Called when ad fails to show. Set the ad reference to null so you don't show the ad a second time.
				Log.d(TAG, "Admob The ad failed to show.");
				// Clearing the reference lets cacheInterstitial start a real load instead of
				// taking its early "already cached" path.
				mInterstitialAd = null;
				hasInterstitial = false;
				cacheInterstitial();
				AdFinished(false);
			}
			
			@Override
			public void onAdShowedFullScreenContent()
			{
				// Called when ad is shown.
				Log.d(TAG, "Admob The ad was shown.");
				// Make sure to set your reference to null so you don't
				// show it a second time.
				mInterstitialAd = null;
				// Clearing the ad and flag once it is on screen means the same ad is never shown
				// twice, and availability checks report false until a new one loads.
				hasInterstitial = false;
			}
		});
		mInterstitialAd.show(mActivity);
	}
	
	/**
	 * Starts a fresh load sequence. If an ad is already held, it only resynchronises the flags. If
	 * a sequence is already running, it leaves it alone. Otherwise it resets the attempt counter
	 * and runs the first attempt.
	 */
	public void cacheInterstitial()
	{
		if (InterstitialId.isEmpty())
			return;

		if(mInterstitialAd != null)
		{
			Log.d(TAG, "Interstitial is cached");
			loadingInterstitial = false;
			hasInterstitial = true;
			interstitialCacheTries = 0;
			return;
		}
		
		if(loadingInterstitial)
			return;
		
		loadingInterstitial = true;
		interstitialCacheTries = 0;
		cacheInterstitialImp();
	}
	
	private AdRequest getAdRequest()
	{
		return new AdRequest.Builder().build();
	}
	
	/**
	 * Performs one load attempt. Tries 1 to 4 that fail schedule another call after mReloadTimer
	 * (3000 ms). A failure at try 5 ends the sequence by clearing loadingInterstitial, so a later
	 * cacheInterstitial call can start over.
	 */
	public void cacheInterstitialImp()
	{
		loadingInterstitial = true;
		interstitialCacheTries++;
		Log.d(TAG, "Load Interstitial");
		InterstitialAd.load(mActivity, InterstitialId, getAdRequest(), new InterstitialAdLoadCallback()
		{
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd)
			{
				mInterstitialAd = interstitialAd;
				loadingInterstitial = false;
				hasInterstitial = true;
				Log.d(TAG, "Interstitial is cached");
			}
			
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError)
			{
				Log.d(TAG, "Failed to load Interstitial: "  + loadAdError.toString());
				if(interstitialCacheTries < 5)
				{
					Log.d(TAG, "Try to cache Interstitial again in " + mReloadTimer +  "ms. Tries: " + interstitialCacheTries );
					// The Handler binds to the looper of the thread running this callback, and the
					// delayed retry runs on that thread.
					loadingInterstitialHandler = new Handler();
					loadingInterstitialHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Log.d(TAG, "Try to cache Interstitial again");
							cacheInterstitialImp();
						}
					}, mReloadTimer);
				}
				else
				{
					Log.d(TAG, "loadingInterstitial is reset");
					loadingInterstitial = false;
				}
			}
		});
	}
	
	/**
	 * awarded is reset before showing so a reward from an earlier ad cannot carry over;
	 * onUserEarnedReward sets it, and the dismiss callback passes it to AdFinished.
	 */
	public void showRewardedVideo()
	{
		if(!isRewardedVideoAvailable())
			return;
	
		awarded = false;
		mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
		{
			@Override
			public void onAdDismissedFullScreenContent()
			{
				// Called when ad is dismissed.
				Log.d(TAG, "Ad was dismissed.");
				// Native code receives the reward result first, then a replacement ad is
				// requested.
				AdFinished(awarded);
				cacheRewardedVideo();
			}
			
			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError)
			{
				// Called when ad fails to show.
				Log.d(TAG, "Ad failed to show.");
				// Don't forget to set the ad reference to null so you don't show the ad a second time
				mRewardedAd = null;
				hasRewardedVideo = false;
				AdFinished(false);
				cacheRewardedVideo();
			}
			
			@Override
			public void onAdShowedFullScreenContent()
			{
				// Called when ad is shown.
				Log.d(TAG, "Ad was shown.");
				// Make sure to set your reference to null so you don't show it a second time.
				mRewardedAd = null;
				hasRewardedVideo = false;
				awarded = false;
			}
		});
		mRewardedAd.show(mActivity, new OnUserEarnedRewardListener()
		{
			@Override
			public void onUserEarnedReward(RewardItem rewardItem)
			{
				awarded = true;
				Log.d(TAG, "The user earned the reward.");
			}
		});
	}
	
	public void cacheRewardedVideo()
	{
		if (RewardedVideoId.isEmpty())
			return;

		if(mRewardedAd != null)
		{
			Log.d(TAG, "RewardedAd is cached");
			loadingRewardedVideo = false;
			hasRewardedVideo = true;
			rewardedVideoCacheTries = 0;
			return;
		}
		
		if(loadingRewardedVideo)
			return;
		
		loadingRewardedVideo = true;
		rewardedVideoCacheTries = 0;
		cacheRewardedVideoImp();
	}
	
	/**
	 * Uses the same five-attempt retry as cacheInterstitialImp. On success only the ad object is
	 * stored; hasRewardedVideo becomes true at the next cacheRewardedVideo or
	 * isRewardedVideoAvailable call that finds it non-null.
	 */
	public void cacheRewardedVideoImp()
	{
		loadingRewardedVideo = true;
		rewardedVideoCacheTries++;
		Log.d(TAG, "Load RewardedVideo");
		RewardedAd.load(mActivity, RewardedVideoId, getAdRequest(), new RewardedAdLoadCallback()
		{
			@Override
			public void onAdLoaded(RewardedAd rewardedAd)
			{
				loadingRewardedVideo = false;
				Log.d(TAG, "Ad was loaded.");
				mRewardedAd = rewardedAd;
			}
			
			@Override
			public void onAdFailedToLoad(LoadAdError adError)
			{
				Log.d(TAG, "Loading RewardVideo is failed");
				if(rewardedVideoCacheTries < 5)
				{
					Log.d(TAG, "Try to cache RewardedVideo again by " + mReloadTimer +  "ms. Tries: " + rewardedVideoCacheTries );
					loadingRewardedVideoHandler = new Handler();
					loadingRewardedVideoHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							Log.d(TAG, "Try to cache RewardedVideo again");
							cacheRewardedVideoImp();
						}
					}, mReloadTimer);
				}
				else
				{
					Log.d(TAG, "loadingRewardedVideo is reset");
					loadingRewardedVideo = false;
				}
			}
		});
	}
	
	/**
	 * Cancels pending load retries and drops the references to the loaded ads and to the retry
	 * handlers.
	 */
	public void onDestroy()
	{
		if (mInterstitialAd != null)
		{
			mInterstitialAd = null;
		}
		if(mRewardedAd != null)
		{
			mRewardedAd = null;
		}
		if (loadingRewardedVideoHandler != null)
		{
			loadingRewardedVideoHandler.removeCallbacksAndMessages(null);
			loadingRewardedVideoHandler = null;
		}
		if (loadingInterstitialHandler != null)
		{
			loadingInterstitialHandler.removeCallbacksAndMessages(null);
			loadingInterstitialHandler = null;
		}
	}
	
	public void onResume()
	{
	}
	
	public void onPause()
	{
	}
	
	/**
	 * Besides answering, this check has a side effect: when no ad is held and no load sequence is
	 * running, it asks EngineActivity to start caching. Polling it therefore restarts loading
	 * after a sequence has given up.
	 */
	public boolean isInterstitialAvailable()
	{
		if (InterstitialId.isEmpty())
			return false;

		if(hasInterstitial)
			return true;
		if(mInterstitialAd != null)
		{
			hasInterstitial = true;
			return true;
		}
		
		if(!loadingInterstitial)
		{
			EngineActivity.Admob_cacheInterstitial();
		}
		
		return false;
	}
	
	/**
	 * Rewarded counterpart of isInterstitialAvailable, with the same load request when idle.
	 */
	public boolean isRewardedVideoAvailable()
	{
		if (RewardedVideoId.isEmpty())
			return false;

		if(hasRewardedVideo)
			return true;
		if(mRewardedAd != null)
		{
			hasRewardedVideo = true;
			return true;
		}
		
		if (!loadingRewardedVideo)
		{
			EngineActivity.Admob_cacheRewardedVideo();
		}
		
		return false;
	}
	
	
	public void updateConsentStatus(boolean consent)
	{
	}
	
	public static native void initializeDone();
	
	private static float convertDpToPixel(float dp)
	{
	    return dp * Resources.getSystem().getDisplayMetrics().density;
	}
	
	private static int convertPercentHToPixel(int percent)
	{
		// Integer math with the product taken before the division: on a 1920-pixel-tall screen, 10
		// percent gives 1920 * 10 / 100 = 192.
		return Resources.getSystem().getDisplayMetrics().heightPixels * percent / 100;
	}
	
	private static int convertPercentWToPixel(int percent)
	{
		return Resources.getSystem().getDisplayMetrics().widthPixels * percent / 100;
	}

	private static float convertPixelsToDp(float px)
	{
	    return px / Resources.getSystem().getDisplayMetrics().density;
	}
	

	/**
	 * Wrap-content banner params using gravity mInitGravity and the margins last written by
	 * convertIntToGravity.
	 */
	private FrameLayout.LayoutParams getLayoutParams()
	{
		FrameLayout.LayoutParams params;
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = mInitGravity;
		params.leftMargin = marginLeft;
		params.topMargin = marginTop;
		return params;
	}
	
	/**
	 * Maps a 3x3 grid index to gravity, where the row is place / 3 (top, center, bottom) and the
	 * column is place % 3 (left, center, right). For example, place 5 gives row 1 and column 2, so
	 * CENTER_VERTICAL | RIGHT. Indexes outside 0 to 8 fall to the default cases. The value -1
	 * instead pins to top-left, with both margins taken as percentages of the screen width.
	 */
	private int convertIntToGravity(int place)
	{
		if(place == -1)
		{
			marginLeft = convertPercentWToPixel(33);
			marginTop = convertPercentWToPixel(10);
			
			return Gravity.LEFT | Gravity.TOP;
		}
		
		int row = place/3;
		int column = place%3;
		// Grid placements rely on gravity alone, so margins left by an earlier -1 placement are
		// cleared.
		marginLeft = 0;
		marginTop = 0;
		int gravity = 0;
		switch(row)
		{
			case 1: gravity |= Gravity.CENTER_VERTICAL;
					break;
			case 2: gravity |= Gravity.BOTTOM;
					break;
			case 0:
			default: gravity |= Gravity.TOP;
					break;
		}
		switch(column)
		{
			case 1: gravity |= Gravity.CENTER_HORIZONTAL;
					break;			
			case 2: gravity |= Gravity.RIGHT;
					break;
			case 0:
			default: gravity |= Gravity.LEFT;
					break;
		}
		
		return gravity;
	}
	
	private static class Insets
	{
		int top;
		int bottom;
		int left;
		int right;
		
		Insets()
		{
			top = 0;
			bottom = 0;
			left = 0;
			right = 0;
		}
	}
	
	/**
	 * Returns the display-cutout safe insets in pixels, or all zeros when the window, its root
	 * insets (null while the decor view is not attached) or a cutout is missing.
	 */
	private Insets getSafeInsets()
	{
		Insets insets = new Insets();
		
		Window window = mActivity.getWindow();
		if(window == null)
			return insets;

		WindowInsets windowInsets = window.getDecorView().getRootWindowInsets();
		if(windowInsets == null)
			return insets;
	
		DisplayCutout displayCutout = windowInsets.getDisplayCutout();
		if(displayCutout == null)
			return insets;
		
		insets.top = displayCutout.getSafeInsetTop();
		insets.left = displayCutout.getSafeInsetLeft();
		insets.bottom = displayCutout.getSafeInsetBottom();
		insets.right = displayCutout.getSafeInsetRight();

		return insets;
	}
	
	/**
	 * Native callback telling the engine that a full-screen ad closed or failed to show, and
	 * whether a reward was earned.
	 */
	public static native void AdFinished(boolean _rewarded);
}
