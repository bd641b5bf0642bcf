/*
 * Tests MXGAppManager, the native module that pages call over the bridge, by invoking its methods
 * directly and reading the answers from Js promise holders. Navigation calls are checked through
 * the intents they start, either from a Home1Activity built as the top screen or from the
 * application when no screen is on top. Page loading, reloading and release are checked against
 * the ReactPageManager registry. Failures are checked through rejection codes and through toasts
 * posted to the main looper. Sharing, constants and orientation calls are checked through their
 * resolved values.
 */
package com.zenteza.game_hall.mxsdk.rn;

import static com.zenteza.game_hall.AppTestSupport.module;
import static com.zenteza.game_hall.AppTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.zenteza.game_hall.AppTestSupport;
import com.zenteza.game_hall.AppTestSupport.Js;
import com.zenteza.game_hall.Home1Activity;
import com.zenteza.game_hall.mxsdk.AppManager;
import com.zenteza.game_hall.mxsdk.MXRNBaseActivity;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;
import com.zenteza.game_hall.utils.DirectoryCleaner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppManagerModuleTest {

    @After
    public void tearDown() throws Exception {
        // Pages and callbacks registered by these tests live in process-wide singletons, so each
        // test is followed by a reset.
        AppTestSupport.resetProcessState();
    }

    /**
     * setup() takes the activity through create, start and resume, making it the top screen that
     * later navigation starts from.
     */
    private static Home1Activity splash() {
        return Robolectric.buildActivity(Home1Activity.class).setup().get();
    }

    @Test
    public void jumpToRNStartsThePageScreenAndFinishesTheSplash() throws Exception {
        Home1Activity home = splash();
        Js js = new Js();
        // The bundle path "game/sub/index.bundle" reaches the intent only as its folder,
        // "game/sub", under path, next to the key, the module name and the raw params string.
        module(MXGAppManager.class).jumpToRN("game/sub/index.bundle", "Game", "game-key", "{\"a\":1}", js.promise);

        assertEquals("ok", js.await());
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(MXRNBaseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("game-key", started.getStringExtra("key"));
        assertEquals("game/sub", started.getStringExtra("path"));
        assertEquals("Game", started.getStringExtra("name"));
        assertEquals("{\"a\":1}", started.getStringExtra("params"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void showRNAndJump2NewPageStartTheHeldPageByKeyFromTheTopScreen() throws Exception {
        MXGAppManager manager = module(MXGAppManager.class);
        Home1Activity home = splash();
        Js shown = new Js();
        // showRN is static and takes only a key, so the intent it starts carries no path extra.
        MXGAppManager.showRN("held", shown.promise);
        assertEquals("ok", shown.await());
        Intent first = shadowOf(home).getNextStartedActivity();
        // showRN finished that splash screen; the next call starts from a new top screen
        Home1Activity next = splash();
        Js jumped = new Js();
        manager.jump2NewPage("other", jumped.promise);
        assertEquals("ok", jumped.await());
        Intent second = shadowOf(next).getNextStartedActivity();

        assertEquals(MXRNBaseActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("held", first.getStringExtra("key"));
        assertNull(first.getStringExtra("path"));
        assertEquals("other", second.getStringExtra("key"));
    }

    @Test
    public void showRNAndJump2NewPageWithNoScreenOnTopStartFromTheApp() throws Exception {
        MXGAppManager manager = module(MXGAppManager.class);
        Js shown = new Js();
        MXGAppManager.showRN("held", shown.promise);
        assertEquals("ok", shown.await());
        // With no activity on top, both calls start the page screen from the application, so the
        // intents are read off its shadow in call order.
        Intent first = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Js jumped = new Js();
        manager.jump2NewPage("other", jumped.promise);
        assertEquals("ok", jumped.await());

        assertEquals("held", first.getStringExtra("key"));
        assertEquals("other", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("key"));
    }

    @Test
    public void genRNLoadsThePageUnderItsPathFromTheModuleFolder() throws Exception {
        Js js = new Js();
        // Loading folder "remote" under key "game-x" gives a held page whose module name is "hall"
        // and whose root view already exists when the promise resolves.
        module(MXGAppManager.class).genRN("game-x", "remote", "{}", js.promise);

        assertEquals("ok", js.await());
        assertEquals("hall", page("game-x").getModuleName());
        assertNotNull(page("game-x").getRootView());
    }

    @Test
    public void genRNOfAFolderWithoutConfOrBundleShowsWhatIsMissing() throws Exception {
        MXGAppManager manager = module(MXGAppManager.class);
        // "nowhere" has no conf.json, so the call only posts the missing-conf toast; idling the
        // main looper lets that toast show.
        manager.genRN("no-conf", "nowhere", "{}", new Js().promise);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未配置游戏大厅"));
        // This conf names a bundle that doesn't exist, which moves the failure one step later, to
        // the missing-script toast.
        DirectoryCleaner.writeFileAtPath(AppUtil.getRootDir() + "/game/conf.json",
                "{\"moduleName\":\"Game\",\"rnIndex\":\"missing.bundle\"}", false);
        manager.genRN("no-bundle", "game", "{}", new Js().promise);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未找到游戏脚本"));
        // Neither failed call leaves a page in the registry.
        assertNull(page("no-conf"));
        assertNull(page("no-bundle"));
    }

    @Test
    public void reloadRNLoadsANewPageAndRecreatesTheContextOfAHeldOne() throws Exception {
        MXGAppManager manager = module(MXGAppManager.class);
        Js loaded = new Js();
        // The first reloadRN for a new key loads the page and resolves with the Page object
        // itself.
        manager.reloadRN("re-key", "remote", "params", loaded.promise);
        assertTrue(loaded.await() instanceof ReactPageManager.Page);
        ReactContext before = page("re-key").getInstanceManager().getCurrentReactContext();

        // A second call for the held key recreates its React context on the main looper, so the
        // looper must idle before the new context is read.
        manager.reloadRN("re-key", "remote", "params", new Js().promise);
        shadowOf(Looper.getMainLooper()).idle();

        ReactContext after = page("re-key").getInstanceManager().getCurrentReactContext();
        assertNotNull(after);
        assertNotSame(before, after);
    }

    @Test
    public void reloadRNOfAFolderWithoutConfRejectsWithCode100() throws Exception {
        Js js = new Js();
        // Without a conf.json under "games/nothing", the call rejects at once with code "100",
        // while the toast still waits for the main looper.
        module(MXGAppManager.class).reloadRN("other-key", "games/nothing", "v1", js.promise);

        assertEquals("100", js.rejected());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未配置游戏大厅"));
    }

    @Test
    public void releaseRNDestroysAndDropsThePageOnceTheMainLooperRuns() throws Exception {
        MXGAppManager manager = module(MXGAppManager.class);
        manager.genRN("game-x", "remote", "{}", new Js().promise);
        // genRN's promise is not awaited here, so the test polls until the page and its root view
        // exist.
        AppTestSupport.waitUntil(() -> page("game-x") != null && page("game-x").getRootView() != null);
        ReactInstanceManager instance = page("game-x").getInstanceManager();
        Js js = new Js();
        manager.releaseRN("game-x", js.promise);

        // releaseRN resolves true before any teardown; removal from the registry and destruction
        // of the context happen only once the main looper runs.
        assertEquals(true, js.await());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ReactPageManager.getInstance().getPages().containsKey("game-x"));
        assertNull(instance.getCurrentReactContext());
    }

    @Test
    public void doHandlerCallsTheRegisteredCallbackAndRejectsAnUnknownKey() throws Exception {
        Object[] received = new Object[1];
        // A one-slot array catches the parameter that the callback receives.
        AppManager.getInstance().putCallback("handler", param -> received[0] = param);
        MXGAppManager manager = module(MXGAppManager.class);
        Js known = new Js();
        manager.doHandler("handler", "param", known.promise);
        Js unknown = new Js();
        manager.doHandler("nobody", "param", unknown.promise);

        assertEquals(true, known.await());
        assertEquals("param", received[0]);
        // An unknown key rejects; the test checks only that a rejection code is present, not its
        // value.
        assertNotNull(unknown.rejected());
    }

    @Test
    public void shareWXOpensTheShareChooser() throws Exception {
        Home1Activity home = splash();
        WritableNativeMap info = new WritableNativeMap();
        info.putString("title", "Title");
        info.putString("content", "Come and play");
        info.putString("url", "https://example.com/hall");
        Js js = new Js();
        module(MXGAppManager.class).shareWX(info, js.promise);

        // shareWX resolves with a JSON string whose code is 200 and starts, from the splash
        // screen, a chooser that wraps an ACTION_SEND text intent with the title as subject and a
        // text holding both the content and the url.
        assertEquals(200, JSONObject.parseObject((String) js.await()).getIntValue("code"));
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Come and play"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://example.com/hall"));
    }

    @Test
    public void constantsDescribeTheApp() throws Exception {
        Map<String, Object> constants = module(MXGAppManager.class).getConstants();

        // appInfo is nested twice: the constant is a JSONObject holding another JSONObject under
        // the same key.
        JSONObject appInfo = ((JSONObject) constants.get("appInfo")).getJSONObject("appInfo");
        assertEquals("Game Hall", appInfo.getString("CFBundleDisplayName"));
        assertEquals(1, appInfo.getIntValue("CFBundleVersion"));
        assertEquals("db", constants.get("agent"));
        assertFalse(((String) constants.get("clientId")).isEmpty());
        assertEquals("1.0.0", constants.get("version"));
        assertEquals(4, constants.get("nativeCodeVersion"));
    }

    @Test
    public void orientationMethodsOnlyResolve() throws Exception {
        MXGAppManager manager = module(MXGAppManager.class);
        Js[] answers = {new Js(), new Js(), new Js(), new Js(), new Js()};
        // Each of the five calls is checked only for resolving with "ok", whatever arguments it
        // gets.
        manager.interfaceOrientation(1, answers[0].promise);
        manager.changeVCOrientation(1, "landscape", answers[1].promise);
        manager.shouldAutorotate(true, answers[2].promise);
        manager.interfaceOrientationMask(1, answers[3].promise);
        manager.resizeWhenOrientationed("key", answers[4].promise);

        for (Js answer : answers) {
            assertEquals("ok", answer.await());
        }
    }
}
