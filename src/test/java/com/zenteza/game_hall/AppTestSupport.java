package com.zenteza.game_hall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.PromiseImpl;
import com.game_hall1.r3.R;
import com.yanzhenjie.permission.AndPermission;
import com.zenteza.game_hall.mxsdk.AppManager;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.device.DeviceInfo;
import com.zenteza.game_hall.mxsdk.react.ReactPageManager;
import com.zenteza.game_hall.utils.EventBridge;
import com.zenteza.game_hall.utils.FileLogger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * What the tests share: the process-wide state that Robolectric keeps between tests, and waits
 * for the app's background threads.
 */
public final class AppTestSupport {
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private AppTestSupport() {
    }

    /** A new process starts with none of the singletons; Robolectric keeps them, so drop them. */
    public static void resetProcessState() throws Exception {
        clear(AppManager.class, "instance");
        clear(AppContext.class, "instance");
        clear(ReactPageManager.class, "instance");
        clear(AppUtil.class, "filesDir");
        clear(DeviceInfo.class, "clientId");
        clear(FileLogger.class, "instance");
        EventBridge.reactContext = null;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view the screen shows as its content. */
    public static View contentOf(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(0);
    }

    /**
     * The PackageManager answers these denied once the package no longer requests them.
     * AndPermission reads the manifest's list once per process: it reads it first, as on a phone.
     */
    public static void denyPermissions(String... denied) {
        Application app = RuntimeEnvironment.getApplication();
        AndPermission.with(app).runtime().permission(denied);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        requested.removeAll(Arrays.asList(denied));
        info.requestedPermissions = requested.toArray(new String[0]);
    }

    /** The launcher until the splash video ends and the hall page is its content. */
    public static Home1Activity launchToHall() throws Exception {
        Home1Activity home = Robolectric.buildActivity(Home1Activity.class).setup().get();
        endVideo(home);
        waitUntil(() -> contentOf(home) instanceof ReactRootView);
        return home;
    }

    public static void endVideo(Home1Activity home) {
        VideoView video = home.findViewById(R.id.video_view);
        shadowOf(video).getOnCompletionListener().onCompletion(null);
    }

    /** A native module as a page's JS reaches it: from a page loaded from a conf.json folder. */
    public static <T extends NativeModule> T module(Class<T> type) throws Exception {
        ReactPageManager.loadPage("test-page", "remote", "", null);
        waitUntil(() -> page("test-page") != null && page("test-page").getRootView() != null);
        return page("test-page").getInstanceManager().getCurrentReactContext().getNativeModule(type);
    }

    public static ReactPageManager.Page page(String key) {
        return ReactPageManager.getInstance().getPages().get(key);
    }

    /** Stands for the page's JS: hands the module a promise or callback and keeps the answer. */
    public static final class Js {
        private volatile boolean answered;
        public volatile Object value;
        public volatile Object[] args;
        public volatile Map<String, Object> error;

        @SuppressWarnings("unchecked")
        public final Promise promise = new PromiseImpl(
                a -> answer(a[0], null), a -> answer(null, (Map<String, Object>) a[0]));
        public final Callback callback = a -> {
            args = a;
            answer(a.length > 0 ? a[0] : null, null);
        };

        private void answer(Object value, Map<String, Object> error) {
            this.value = value;
            this.error = error;
            answered = true;
        }

        public Object await() throws Exception {
            waitUntil(() -> answered);
            return value;
        }

        /** The rejection's code. */
        public Object rejected() throws Exception {
            await();
            if (error == null) {
                throw new AssertionError("resolved with " + value);
            }
            return error.get("code");
        }
    }
}
