/*
 * Runs HelloCpp under Robolectric to check its banner and interstitial ads, its locally kept best
 * score and leaderboard upload, and its store upgrade notice. One local market server is started
 * for the whole class and serves a listing file that each test first deletes and may then rewrite.
 * AsyncTask work runs inline, main-looper work runs when a test idles, and elapsed time is faked
 * by moving HelloCpp's stored timestamps back through reflection. Ad shows and score uploads are
 * counted through log entries under the tags Ads and Games.
 */
package org.cocos2dx.hellocpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLog.getLogsForTag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dorratro.t20cricket.R;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import market.MarketServer;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class HelloCppTest {

    /**
     * Shared by all tests. It is named for the app id, so the server answers that id's query with
     * this file, and with 404 while it is absent.
     */
    private static Path listing;
    /**
     * Each launch replaces this, so pause, resume and get() act on the most recently launched
     * activity.
     */
    private ActivityController<HelloCpp> controller;

    @BeforeClass
    public static void startMarket() throws Exception {
        listing = Files.createTempDirectory("market").resolve("com.dorratro.t20cricket.json");
        int port;
        // Port 0 lets the OS pick a free port, and the socket is closed at once so the server can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // main returns once the server has started, and the server keeps serving for the rest of
        // the JVM.
        MarketServer.main(new String[] {"" + port, listing.getParent().toString()});
        System.setProperty("market.url", "http://127.0.0.1:" + port + "/api/market");
    }

    @Before
    public void setUp() throws Exception {
        // Background work of an AsyncTask runs on the thread that starts it, so a test never waits
        // on another thread for it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Without a listing the server answers 404, so no upgrade notice appears unless a test
        // writes one.
        Files.deleteIfExists(listing);
        // flag is static, so it is reset here to keep one test's shown interstitial out of the
        // next test's assertions.
        Cocos2dxActivity.flag = false;
    }

    /**
     * Every call builds and resumes a new activity without destroying the previous one.
     */
    private HelloCpp launch() {
        controller = Robolectric.buildActivity(HelloCpp.class).setup();
        return controller.get();
    }

    /** The views that the engine activity lays out: the game's GL view, then the banner. */
    private static View content(HelloCpp activity, int index) {
        // The inner group is the FrameLayout that Cocos2dxActivity sets as content, with child 0
        // the GL view and child 1 the banner, in the order onCreate adds them.
        return ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(index);
    }

    private static void goOffline() {
        // With no active network, ad loads fail with error 2 and beginUserInitiatedSignIn calls
        // onSignInFailed.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** Moves a time that HelloCpp read from the clock back by ms, as if that long had passed. */
    private static void travel(Object owner, String name, long ms) throws Exception {
        // getDeclaredField searches HelloCpp alone, not its superclasses. Passing a null owner
        // works only for a static field, so resumeTime is static and lastAdTime belongs to the
        // instance.
        Field field = HelloCpp.class.getDeclaredField(name);
        field.setAccessible(true);
        // For example, a stored 50000 with ms 20000 becomes 30000, so any now-minus-stored check
        // sees 20000 ms more.
        field.setLong(owner, field.getLong(owner) - ms);
    }

    private static void idle(long sleep) throws Exception {
        // The real sleep lets wall-clock delays pass. Robolectric's paused main looper does not
        // advance on Thread.sleep, and idle() runs only work already due on it.
        Thread.sleep(sleep);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsGameViewAndBannerOnceItsAdLoads() {
        HelloCpp activity = launch();
        assertTrue(activity.isResumed());
        assertTrue(content(activity, 0) instanceof Cocos2dxGLSurfaceView);
        // No idle is needed here: the load result posted to the main looper has already run by the
        // time setup() returns.
        assertEquals(View.VISIBLE, content(activity, 1).getVisibility());
    }

    @Test
    public void offlineNoAdLoadsSoBannerStaysHiddenAndNoInterstitialShows() throws Exception {
        // Set before launch, so every ad request the launch makes sees no network.
        goOffline();
        HelloCpp activity = launch();
        assertEquals(View.GONE, content(activity, 1).getVisibility());
        // Puts the launch 20000 ms in the past, so the interstitial can be missing only because no
        // ad loaded.
        travel(null, "resumeTime", 20000);
        HelloCpp.showInterstitial();
        assertFalse(Cocos2dxActivity.flag);
        // The interstitial logs under Ads only when a loaded ad is shown, so zero entries means
        // nothing was shown.
        assertEquals(0, getLogsForTag("Ads").size());
    }

    @Test
    public void interstitialShowsOnRequestAfterTheDelayAndOnReturnAfterThirtySeconds() throws Exception {
        HelloCpp activity = launch();
        idle(3500); // no interstitial was shown yet, so the launch's resume scheduled none
        HelloCpp.showInterstitial();
        // A loaded ad is still withheld this soon after resume.
        assertEquals(0, getLogsForTag("Ads").size());
        // Together with the 3500 ms already slept, this puts the request 23480 ms after resume.
        travel(null, "resumeTime", 19980);
        HelloCpp.showInterstitial();
        assertTrue(Cocos2dxActivity.flag);
        assertEquals(1, getLogsForTag("Ads").size());
        // Runs main-looper work the show left behind, such as the result of a new load, so another
        // interstitial can be ready.
        idle(0);
        // 30001 puts the last ad one millisecond past the thirty seconds.
        travel(activity, "lastAdTime", 30001);
        controller.pause().resume();
        idle(3500);
        assertEquals(2, getLogsForTag("Ads").size());
    }

    @Test
    public void bestScoreStaysLocalUntilTheFirstSignInUploadsIt() {
        HelloCpp activity = launch();
        activity.onSignInFailed();
        String board = activity.getString(R.string.leaderboard_high_score);
        SharedPreferences prefs = activity.getSharedPreferences("GameServices", Context.MODE_PRIVATE);
        HelloCpp.submitScore(120);
        // 80 is below 120, so the stored best stays 120.
        HelloCpp.submitScore(80);
        assertEquals(120, prefs.getInt(board, 0));
        // Signed out, this starts no activity. The sign-in it leads to, online here, uploads the
        // kept 120 as the first Games entry.
        HelloCpp.showLeaderboards();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("submitScore 120 to " + board, getLogsForTag("Games").get(0).msg);
        HelloCpp.showLeaderboards();
        // Once signed in, the leaderboard screen is started for a result with request code 5001.
        assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        HelloCpp.submitScore(200);
        activity.onSignInSucceeded();
        // Only one entry is added, for 200, across the submit and the repeated sign-in callback,
        // so no score is sent twice.
        assertEquals(2, getLogsForTag("Games").size());
        assertEquals("submitScore 200 to " + board, getLogsForTag("Games").get(1).msg);
        goOffline();
        activity.beginUserInitiatedSignIn();
        HelloCpp.submitScore(300);
        // Offline, sign-in fails and the new best is still kept locally.
        assertEquals(300, prefs.getInt(board, 0));
    }

    @Test
    public void upgradeNoticeShowsOnlyForANewerStoreVersion() throws Exception {
        launch();
        // Each pass first checks that the previous launch showed nothing. So no listing, 1.0 and
        // 0.9 give no dialog, and only 1.0.1 does, as checked after the loop.
        for (String version : new String[] {"1.0", "0.9", "1.0.1"}) {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            Files.writeString(listing, "{\"version\": \"" + version + "\", \"dialog\": {\"wbody\": \"A<br/>B\"}}");
            launch();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Upgrade Notice", shadowOf(dialog).getTitle());
        // The <br/> in wbody becomes a line break in the message.
        assertEquals("A\nB", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Button clicks reach their handlers through the main looper, so idle runs the click
        // before its effect is checked.
        idle(0);
        assertEquals("market://details?id=com.dorratro.t20cricket",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
        // Sets the installed version that the package manager reports, so 1.10.1 is the newer one.
        shadowOf(controller.get().getPackageManager())
                .getInternalMutablePackageInfo("com.dorratro.t20cricket").versionName = "1.10";
        // An empty wbody still gives a dialog.
        Files.writeString(listing, "{\"version\": \"1.10.1\", \"dialog\": {\"wbody\": \"\"}}");
        launch();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(dialog.isShowing());
    }
}
