/*
 * Drives the app under Robolectric through start-up, the launcher Home1Activity with its splash
 * video, permission prompts, the hall page, analytics start, back-press exit and download
 * broadcasts. The tests check files under the app's root dir, the content view, logs and toasts.
 * tearDown drops the kept singletons so each test starts like a fresh process. Pages load on
 * background threads, so tests poll with AppTestSupport.waitUntil while idling the main looper.
 */
package com.zenteza.game_hall;

import static com.zenteza.game_hall.AppTestSupport.contentOf;
import static com.zenteza.game_hall.AppTestSupport.module;
import static com.zenteza.game_hall.AppTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.ReactRootView;
import com.game_hall1.r3.R;
import com.zenteza.game_hall.AppTestSupport.Js;
import com.zenteza.game_hall.mxsdk.core.PrefsUtil;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;
import com.zenteza.game_hall.mxsdk.rn.MXGAppManager;
import com.zenteza.game_hall.mxsdk.rn.MXGStorage;
import com.zenteza.game_hall.mxsdk.views.CVideoView;
import com.zenteza.game_hall.utils.DirectoryCleaner;
import com.zenteza.game_hall.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The app's start, its launcher screen and the flows around it, as a user meets them. */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * Robolectric has already run onCreate on this application before each test body, so tests
     * calling onCreate run start-up again.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    private final File root = new File(AppUtil.getRootDir());

    @After
    public void tearDown() throws Exception {
        // Without this, singletons kept from one test would carry into the next.
        AppTestSupport.resetProcessState();
    }

    private static ActivityController<Home1Activity> launcher() {
        // setup takes the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(Home1Activity.class).setup();
    }

    private static boolean umengStarted() {
        // Analytics counts as started once anything was logged under the "UMConfigure" tag.
        return !ShadowLog.getLogsForTag("UMConfigure").isEmpty();
    }

    @Test
    public void startWithStoragePermissionCleansOnceAndUnpacksTheBundles() throws Exception {
        // Clearing the flag makes the first onCreate clean the root dir once. The second call must
        // skip the clean, which kept.txt checks.
        SpUtils.putBoolean("CleanBaseDirFlag", false);
        File stale = new File(root, "stale.txt");
        assertTrue(stale.createNewFile());
        app.onCreate();
        File kept = new File(root, "kept.txt");
        assertTrue(kept.createNewFile());
        app.onCreate();

        assertFalse(stale.exists());
        assertTrue(kept.exists());
        assertTrue(SpUtils.getBoolean("CleanBaseDirFlag"));
        // Both archives are copied under assets/, and the two unpacked folders each hold a
        // conf.json.
        assertTrue(new File(root, "assets/rgsdk.zip").exists());
        assertTrue(new File(root, "assets/loading-progress-200511b.zip").exists());
        assertTrue(new File(root, "remote/conf.json").exists());
        assertTrue(new File(root, "loading-progress-200511b/conf.json").exists());
    }

    @Test
    public void startWithoutStoragePermissionLeavesTheFilesAlone() throws Exception {
        // Only the storage permission is denied. Deleting the root dir first shows that start-up
        // then writes nothing.
        AppTestSupport.denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DirectoryCleaner.deleteRecursively(root);
        app.onCreate();

        assertFalse(root.exists());
    }

    @Test
    public void firstLaunchAsksForPermissionsAndStartsOnceGranted() throws Exception {
        // With all three permissions denied, the launcher opens the permission library's request
        // screen instead of starting.
        AppTestSupport.denyPermissions(AppTestSupport.PERMISSIONS);
        DirectoryCleaner.deleteRecursively(root);
        Home1Activity home = launcher().get();
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals("com.yanzhenjie.permission.PermissionActivity", asked.getComponent().getClassName());

        // Granting through the launcher's result callback runs the held-back start: files, splash
        // video and hall page.
        home.onRequestPermissionsResult(301, AppTestSupport.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});

        assertTrue(new File(root, "remote/conf.json").exists());
        assertTrue(((FrameLayout) home.findViewById(R.id.frame)).getChildAt(0) instanceof CVideoView);
        AppTestSupport.waitUntil(() -> page("hall") != null && page("hall").getRootView() != null);
    }

    @Test
    public void aDeniedAnswerDoesNotStart() throws Exception {
        AppTestSupport.denyPermissions(AppTestSupport.PERMISSIONS);
        DirectoryCleaner.deleteRecursively(root);
        Home1Activity home = launcher().get();
        home.onRequestPermissionsResult(301, AppTestSupport.PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});

        // A denial leaves the frame empty and makes no root dir, so nothing started.
        assertEquals(0, ((FrameLayout) home.findViewById(R.id.frame)).getChildCount());
        assertFalse(root.exists());
    }

    @Test
    public void splashShowsTheHallOnlyOnceTheVideoEndedAndThePageLoaded() throws Exception {
        ActivityController<Home1Activity> controller = launcher();
        Home1Activity home = controller.get();
        // The launcher fixes sensor landscape and a full-screen window.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, home.getRequestedOrientation());
        assertTrue((home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // A pause and resume must not add a second video to the frame.
        controller.pause().resume();
        FrameLayout frame = home.findViewById(R.id.frame);
        assertEquals(1, frame.getChildCount());
        assertTrue(frame.getChildAt(0) instanceof CVideoView);

        AppTestSupport.waitUntil(() -> page("hall") != null && page("hall").getRootView() != null);
        // A loaded page is not shown while the video runs: the frame stays the content until the
        // video ends.
        assertEquals(frame, contentOf(home));
        AppTestSupport.endVideo(home);

        // Ending the video swaps the frame for the hall page's root view.
        assertEquals(page("hall").getRootView(), contentOf(home));
    }

    @Test
    public void aResumeStartsNothingAgainAndOneAfterAStopEndsTheSplash() throws Exception {
        ActivityController<Home1Activity> controller = launcher();
        Home1Activity home = controller.get();
        AppTestSupport.waitUntil(() -> page("hall") != null && page("hall").getRootView() != null);
        controller.pause().resume();
        // The sleep and idle give any work a resume might start time to appear. A single log under
        // that tag shows start-up ran only once.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(home.findViewById(R.id.frame), contentOf(home));
        assertEquals(1, ShadowLog.getLogsForTag("JPush").size());

        // A resume that follows a stop ends the splash without the video's completion and shows
        // the hall page.
        controller.pause().stop().restart().resume();

        assertEquals(page("hall").getRootView(), contentOf(home));
    }

    @Test
    public void whenTheVideoEndsFirstThePageIsShownOnceLoaded() throws Exception {
        Home1Activity home;
        // ReactPageManager.getInstance locks this class while it makes the manager, so the
        // bundle thread waits here until the video has ended.
        synchronized (PrefsUtil.class) {
            home = launcher().get();
            AppTestSupport.endVideo(home);
            // With the lock held the page cannot load, so after the video ends the frame, not a
            // ReactRootView, is still the content.
            assertTrue(contentOf(home) instanceof FrameLayout && !(contentOf(home) instanceof ReactRootView));
        }
        Home1Activity shown = home;
        // Once the lock is released, the page loads and replaces the frame with no second video
        // end.
        AppTestSupport.waitUntil(() -> contentOf(shown) instanceof ReactRootView);
    }

    @Test
    public void anEmptyModuleNameShowsNoPage() throws Exception {
        // An empty moduleName in remote/conf.json must leave the frame showing and register no
        // page, even a second after the video ends.
        DirectoryCleaner.writeFileAtPath(root + "/remote/conf.json", "{\"moduleName\":\"\"}", false);
        Home1Activity home = launcher().get();
        AppTestSupport.endVideo(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(home.findViewById(R.id.frame), contentOf(home));
        assertTrue(ReactPageManager.getInstance().getPages().isEmpty());
    }

    @Test
    public void aServerAnswerWithAUkeyStartsAnalytics() throws Exception {
        launcher();
        // The handler reads this stored server answer; its body.ukey becomes the analytics app
        // key, as the log's "appkey=UKEY1" shows.
        module(MXGStorage.class).setObj("{\"body\":{\"ukey\":\"UKEY1\"}}", "hostfix-server-response", new Js().promise);
        Js js = new Js();
        module(MXGAppManager.class).doHandler("hostfixServerResponseHandler", "ok", js.promise);

        // The handler resolves its promise with true when it starts analytics.
        assertEquals(true, js.await());
        assertTrue(ShadowLog.getLogsForTag("UMConfigure").get(0).msg.contains("appkey=UKEY1"));
    }

    @Test
    public void aFailedAnswerOrOneWithoutUkeyDoesNotStartAnalytics() throws Exception {
        launcher();
        MXGAppManager manager = module(MXGAppManager.class);
        module(MXGStorage.class).setObj("{\"body\":{\"ukey\":\"UKEY1\"}}", "hostfix-server-response", new Js().promise);
        // A "fail" result must not start analytics even with a ukey stored. Then an "ok" answer
        // whose body has no ukey must not start it either.
        manager.doHandler("hostfixServerResponseHandler", "fail", new Js().promise);
        module(MXGStorage.class).setObj("{\"body\":{}}", "hostfix-server-response", new Js().promise);
        Js js = new Js();
        manager.doHandler("hostfixServerResponseHandler", "ok", js.promise);

        // Waiting for the answer makes sure the handler has finished before the log is checked.
        js.await();
        assertFalse(umengStarted());
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsExits() throws Exception {
        Home1Activity first = launcher().get();
        // A second launcher on top, with the hall loaded, is the one that gets the presses.
        Home1Activity top = AppTestSupport.launchToHall();
        top.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The first press only shows the warning toast and finishes neither screen.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(first.isFinishing() || top.isFinishing());

        top.onBackPressed();

        // A second press within two seconds finishes both launchers, not only the top one, and
        // drops every loaded page.
        assertTrue(first.isFinishing() && top.isFinishing());
        assertTrue(ReactPageManager.getInstance().getPages().isEmpty());
    }

    @Test
    public void aSecondBackPressAfterTwoSecondsOnlyWarnsAgain() throws Exception {
        Home1Activity home = launcher().get();
        home.onBackPressed();
        // 2100 ms passes the two-second window, so the next press counts as a first one again.
        // Resetting toasts makes the check see only the new toast.
        Thread.sleep(2100);
        ShadowToast.reset();
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void downloadNotificationsReachTheRegisteredReceiver() throws Exception {
        // A completion broadcast for download 99 must start no screen.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        shadowOf(Looper.getMainLooper()).idle();

        // A notification click opens the system's downloads list.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
