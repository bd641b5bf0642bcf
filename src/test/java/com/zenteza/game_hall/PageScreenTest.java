/*
 * Exercises MXRNBaseActivity, the screen that shows a page held in ReactPageManager, and the
 * ViewUtils and UiThreadUtils helpers from the keyboard-input library. Most tests open the screen
 * the way a page does: jumpToRN through the MXGAppManager module, then build the activity from the
 * intent that call started and wait for the React view to arrive. The checks then follow the held
 * page through pause, resume, configuration changes, destruction, a second screen for the same key
 * and a reloadRN callback. Page state lives in process-wide singletons, so it is reset after every
 * test.
 */
package com.zenteza.game_hall;

import static com.zenteza.game_hall.AppTestSupport.contentOf;
import static com.zenteza.game_hall.AppTestSupport.module;
import static com.zenteza.game_hall.AppTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;

import com.alrolio.reactnativeuilib.keyboardinput.utils.UiThreadUtils;
import com.alrolio.reactnativeuilib.keyboardinput.utils.ViewUtils;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.game_hall1.r3.R;
import com.zenteza.game_hall.AppTestSupport.Js;
import com.zenteza.game_hall.mxsdk.AppManager;
import com.zenteza.game_hall.mxsdk.MXRNBaseActivity;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;
import com.zenteza.game_hall.mxsdk.rn.MXGAppManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The page screen a page opens, and the keyboard helper that finds a shown page. */
@RunWith(RobolectricTestRunner.class)
public class PageScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcessState();
    }

    /** The screen a page's jumpToRN("remote/index.android.bundle", …) starts, once it shows the page. */
    private ActivityController<MXRNBaseActivity> openPageScreen() throws Exception {
        // setup() drives the activity through create, start and resume, but the page loads
        // asynchronously, so the helper awaits the promise and then polls until the content view
        // is a ReactRootView.
        Js js = new Js();
        module(MXGAppManager.class).jumpToRN("remote/index.android.bundle", "hall", "page-key", "{}", js.promise);
        js.await();
        // No activity is on top here, so the started intent is read off the application's shadow
        // rather than an activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<MXRNBaseActivity> controller = Robolectric.buildActivity(MXRNBaseActivity.class, intent).setup();
        AppTestSupport.waitUntil(() -> contentOf(controller.get()) instanceof ReactRootView);
        return controller;
    }

    /**
     * Device events sent to JS appear in the log under the RCTDeviceEventEmitter tag, each message
     * being the event name followed by its payload, e.g. "CloseMusic null".
     */
    private static List<String> events() {
        return ShadowLog.getLogsForTag("RCTDeviceEventEmitter").stream().map(item -> item.msg).toList();
    }

    @Test
    public void pageScreenShowsThePageAndFollowsItsLifecycle() throws Exception {
        ActivityController<MXRNBaseActivity> controller = openPageScreen();
        View view = contentOf(controller.get());
        assertSame(page("page-key").getRootView(), view);
        assertEquals("hall", page("page-key").getModuleName());
        assertEquals("RNView", view.getTag(R.id.tag_view_type));
        assertEquals("hall", view.getTag(R.id.tag_view_key));
        ReactInstanceManager manager = page("page-key").getInstanceManager();

        // Each lifecycle step must reach both the React instance and JS: pause and resume pair
        // with the CloseMusic and OpenMusic events.
        controller.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, manager.getLifecycleState());
        assertTrue(events().contains("CloseMusic null"));
        controller.resume();
        assertEquals(LifecycleState.RESUMED, manager.getLifecycleState());
        assertTrue(events().contains("OpenMusic null"));

        Configuration portrait = new Configuration();
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.get().onConfigurationChanged(portrait);
        // get(0) expects the configuration broadcast to be the first the app sent in this test.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("onConfigurationChanged", sent.getAction());
        assertEquals(portrait, sent.getParcelableExtra("newConfig"));

        // Destroying the screen must drop the held page and the reloadRN callback that the screen
        // registered in AppManager while it was alive.
        controller.pause().stop().destroy();
        assertNull(page("page-key"));
        assertNull(AppManager.getInstance().getCallback("reloadRN"));
    }

    @Test
    public void aSecondScreenForTheSameKeyTakesTheHeldPage() throws Exception {
        ActivityController<MXRNBaseActivity> first = openPageScreen();
        View view = contentOf(first.get());
        MXRNBaseActivity second = Robolectric.buildActivity(MXRNBaseActivity.class, first.getIntent()).setup().get();

        // The second screen, built from the same intent and so the same key, reuses the existing
        // view instead of loading again, and the view is moved into the second window's decor
        // view.
        assertSame(view, contentOf(second));
        assertSame(second.getWindow().getDecorView(), view.getRootView());
    }

    @Test
    public void reloadRNRunsThePageScreensLoadingAgain() throws Exception {
        MXRNBaseActivity screen = openPageScreen().get();
        View old = contentOf(screen);
        // Dropping the page from the registry forces reloadRN to build a new page rather than
        // reuse the held one.
        ReactPageManager.getInstance().getPages().remove("page-key");
        Js js = new Js();
        module(MXGAppManager.class).doHandler("reloadRN", "", js.promise);

        assertEquals(true, js.await());
        // The new view arrives asynchronously; comparing it with old tells a reloaded view apart
        // from the one already shown.
        AppTestSupport.waitUntil(() -> contentOf(screen) instanceof ReactRootView && contentOf(screen) != old);
        assertSame(page("page-key").getRootView(), contentOf(screen));
    }

    @Test
    public void keyboardHelperFindsTheShownPageAndRunsItsBatchAfterTheTask() throws Exception {
        Home1Activity home = Robolectric.buildActivity(Home1Activity.class).setup().get();
        // Until the splash video ends no page is shown, so the helper finds none.
        assertNull(ViewUtils.getReactRootView());
        AppTestSupport.endVideo(home);
        AppTestSupport.waitUntil(() -> contentOf(home) instanceof ReactRootView);
        assertSame(contentOf(home), ViewUtils.getReactRootView());

        // A one-slot array lets the lambda record the thread it ran on.
        Thread[] ranOn = new Thread[1];
        UiThreadUtils.runOnUiThreadAndCompleteBatch(() -> ranOn[0] = Thread.currentThread());
        // The batch completes asynchronously; a UIManager log entry marks that it ran, after which
        // the runnable's thread must be the main looper's.
        AppTestSupport.waitUntil(() -> !ShadowLog.getLogsForTag("UIManager").isEmpty());
        assertSame(Looper.getMainLooper().getThread(), ranOn[0]);
    }
}
