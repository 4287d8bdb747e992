/*
 * Hosts the native game engine, whose library loads when the class loads, and bridges it to
 * Android ads, analytics and game-service leaderboards. onCreate must run first because it sets
 * the static activity and handler and the ad object that the static entry points use.
 * Interstitials are shown only after a wait since the last resume and once one has loaded. While
 * the player is not signed in, the best score is kept in the "GameServices" preferences, and it is
 * submitted once after the first successful sign-in.
 */
package org.cocos2dx.hellocpp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.facebook.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.dorratro.t20cricket.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HelloCpp extends Cocos2dxActivity {
	
	public static String TAG = "callback";
	/**
	 * Set in onCreate so that the static methods can reach resources, preferences and
	 * startActivityForResult.
	 */
	private static Activity activity;
	private static Handler handler;
	private static final int SHOW_INTERSTITIAL = 1;
	private static final int GOOGLE_LOGIN = 2;
	private Timer timer;
	private static GoogleAnalytics analytics;
	private static Tracker tracker;
	private static long resumeTime;
	private long lastAdTime;
	/**
	 * Set by the interstitial listener; delayForAds needs this to be true as well as the elapsed
	 * time.
	 */
	private static boolean isAdLoaded;
	/**
	 * Stays null until onSignInSucceeded and is reset to null on failure; null sends the static
	 * score and leaderboard calls to their offline or sign-in branches.
	 */
	private static GoogleApiClient gamesClient;
	private PublisherInterstitialAd dfpInterstitial;
	
    static {
        System.loadLibrary("cocos2dcpp");
    }
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		analytics = GoogleAnalytics.getInstance(this);
		tracker = analytics.newTracker(getString(R.string.ga_trackingId));
		tracker.enableAutoActivityTracking(true);

		dfpInterstitial = new PublisherInterstitialAd(this);
		dfpInterstitial.setAdUnitId(getString(R.string.dfp_interstitial));
		dfpInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				isAdLoaded = true;
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Retries at once while a network is present, so a failed load is followed by
				// another request rather than leaving no ad.
				isAdLoaded = false;
				if (isNetworkAvailable()) {
					PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
					dfpInterstitial.loadAd(adRequest);
				}
			}
			@Override
			public void onAdClosed() {
				// Requests the next interstitial as soon as one closes, so a loaded ad is ready
				// for the next showInterstitial call.
				if (isNetworkAvailable()) {
					PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
					dfpInterstitial.loadAd(adRequest);
				}
			}
			@Override 
			public void onAdLeftApplication() {  
				// Leaving the app through an ad runs the same pause handling as a normal pause.
				HelloCpp.this.onPause();
			}
		});
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		dfpBanner.loadAd(adRequest);
		dfpBanner.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				dfpBanner.setVisibility(View.VISIBLE);
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The static methods call handleMessage directly instead of posting the message,
				// so this switch runs on the caller's thread; runOnUiThread moves the ad and
				// sign-in work onto the UI thread.
				switch (msg.what) {
				case SHOW_INTERSTITIAL:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Nothing happens when no ad is loaded. lastAdTime records when the ad
							// was shown, which is what the 30-second check in onResume measures
							// from.
							if (dfpInterstitial.isLoaded()) {
								lastAdTime = Calendar.getInstance().getTimeInMillis();
								Cocos2dxActivity.flag = true;
								dfpInterstitial.show();
							}
						}
					});
					break;
				case GOOGLE_LOGIN:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							beginUserInitiatedSignIn();
						}
					});
					break;
				default:
					break;
				}
			}
		};
		// Runs the version check off the UI thread; it shows its dialog on this activity if an
		// upgrade exists.
		new UpdateAlertTask().execute(this);
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		dfpBanner.loadAd(adRequest);
		dfpBanner.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				dfpBanner.setVisibility(View.VISIBLE);
			}
		});
		// The same built request is reused for the interstitial so that one is loading whenever
		// the activity starts.
		dfpInterstitial.loadAd(adRequest);
		analytics.reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		analytics.reportActivityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
		// Starts the 19980 ms window checked by delayForAds.
		resumeTime = Calendar.getInstance().getTimeInMillis();
		long curTime = Calendar.getInstance().getTimeInMillis();
		// lastAdTime stays 0 until an interstitial has been shown. After that, returning more than
		// 30000 ms later shows another one 3000 ms after resume and restarts the interval.
		if (((curTime - lastAdTime) > 30000) && (lastAdTime != 0)) {
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Cocos2dxActivity.flag = true;
							dfpInterstitial.show();
							// The timer fires only once, so it is cancelled after the single show.
							timer.cancel();
						}
					});
				}
			}, 3000);
			lastAdTime = curTime;
		}
	}
	
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        final Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Asks for red, green, blue and alpha sizes of 5, 6, 5 and 0 bits, with a 16-bit depth
        // buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	
    public static boolean delayForAds() {
		// Example: resumed at t and called at t + 20000, 20000 >= 19980 gives true only if an
		// interstitial has loaded; at t + 15000 it is false.
		return ((Calendar.getInstance().getTimeInMillis() - resumeTime) >= 19980) && isAdLoaded;
	}

	public static void showLeaderboards() {
		Log.e(TAG, "showLeaderboards");
		if (gamesClient != null) {
			// 5001 is passed as the request code for the leaderboard screen's result.
			activity.startActivityForResult(
					Games.Leaderboards.getLeaderboardIntent(gamesClient,
							activity.getString(R.string.leaderboard_high_score)), 5001);
		} else {
			Message message = new Message();
			message.what = GOOGLE_LOGIN;
			// With no client, the GOOGLE_LOGIN case starts a sign-in instead of showing the
			// leaderboard.
			handler.handleMessage(message);
		}
	}
	
	public static void showAchievements() {
		Log.e(TAG, "showAchievements");
	}

	public static void submitScore(int score) {
		Log.e(TAG, "submitScore" + score);
		if (gamesClient != null) {
			Games.Leaderboards.submitScore(gamesClient,
					activity.getString(R.string.leaderboard_high_score), score);
		} else {
			SharedPreferences prefs = activity.getSharedPreferences("GameServices", MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// Keeps the higher of the new and stored scores: stored 120 and score 90 leaves 120,
			// while score 150 replaces it.
			edit.putInt(activity.getString(R.string.leaderboard_high_score), Math.max(score, prefs.getInt(activity.getString(R.string.leaderboard_high_score), 0)));
			edit.commit();
		}
	}
	
	public static void unlockAchievement(String id) {
		Log.e(TAG, "unlockAchievement");
	}
	
	public static void showInterstitial() {
		Log.e(TAG, "showInterstitial");
		if (delayForAds()) {
			Message message = new Message();
			message.what = SHOW_INTERSTITIAL;
			handler.handleMessage(message);
		}
	}
	
	public static void showBanner(int top) {
		Log.e(TAG, "showBanner");
	}
	
	public static void hideBanner() {
		Log.e(TAG, "hideBanner");
	}
	
	public static void shareScore(int score) {
		Log.e(TAG, "ShareScore");
	}
	
	public static void inapp(String itemId, int coins) {
		Log.e(TAG, "inapp " + itemId + " " + coins);
	}
	
	@Override
	public void onSignInFailed() {
		gamesClient = null;
	}

	@Override
	public void onSignInSucceeded() {
		gamesClient = getApiClient();
		SharedPreferences prefs = getSharedPreferences("GameServices", MODE_PRIVATE);
		// The "sync" flag makes the offline best score go up only after the first successful
		// sign-in; later sign-ins skip it.
		boolean sync = prefs.getBoolean("sync", false);
		if (!sync) {
			updateGameServices(prefs);
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean("sync", true);
			edit.commit(); 
		}
	}
	
	private void updateGameServices(SharedPreferences prefs) {
		Games.Leaderboards.submitScore(gamesClient, getString(R.string.leaderboard_high_score), prefs.getInt(getString(R.string.leaderboard_high_score), 0));
	}
	
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// Available here means getActiveNetworkInfo returned a non-null value.
		return activeNetworkInfo != null;
	}
	
}
