/*
 * Calls MXGStorage, RnModules, MXGLogUtil and MXGKeyboardManager as a page's bridge would, under
 * Robolectric. Results come back through the Js helper's promise or callback. Side effects are
 * read back through PrefsUtil, Robolectric shadows of the application, toasts and package
 * metadata, and files under AppUtil.getRootDir(). Private bridge methods are reached by
 * reflection. After each test, AppTestSupport.resetProcessState runs.
 */
package com.zenteza.game_hall.mxsdk.rn;

import static com.zenteza.game_hall.AppTestSupport.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;

import com.zenteza.game_hall.AppTestSupport;
import com.zenteza.game_hall.AppTestSupport.Js;
import com.zenteza.game_hall.mxsdk.core.PrefsUtil;
import com.zenteza.game_hall.mxsdk.device.AppUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** MXRNStorage and RnNativeModule, as a page reaches them. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndNativeModuleTest {
    /**
     * The same application the modules run in, so its shadow sees the activities they start and
     * the permissions granted.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcessState();
    }

    /** RnNativeModule's private methods, called as the bridge calls them. */
    private static void callPrivate(RnModules module, String name, Object... args) throws Exception {
        // Matches on the name alone and invokes the first declared method with that name, so the
        // arguments must fit that method's parameters exactly.
        for (Method method : RnModules.class.getDeclaredMethods()) {
            if (method.getName().equals(name)) {
                // Needed because these methods are private; without it invoke throws
                // IllegalAccessException.
                method.setAccessible(true);
                method.invoke(module, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    @Test
    public void storageKeepsReadsAndRemovesAValue() throws Exception {
        MXGStorage storage = module(MXGStorage.class);
        // The value comes first and the key second; the promise's result is not checked here.
        storage.setObj("{\"body\":{}}", "server", new Js().promise);
        Js stored = new Js();
        storage.stringForKey("server", stored.promise);
        Js missing = new Js();
        storage.stringForKey("nothing", missing.promise);

        assertEquals("{\"body\":{}}", stored.await());
        // The stored string is readable through PrefsUtil under the same key, so storage writes
        // through to the shared preferences.
        assertEquals("{\"body\":{}}", PrefsUtil.getString(app, "server"));
        // An unknown key resolves to an empty string, not null.
        assertEquals("", missing.await());
        Js removed = new Js();
        storage.removeObjectForKey("server", removed.promise);
        assertEquals(true, removed.await());
        // Once removed, PrefsUtil has no value for the key and returns null, while stringForKey
        // would give "".
        assertNull(PrefsUtil.getString(app, "server"));
    }

    @Test
    public void objectsRoundTripAndAnEmptyKeyGivesNoValue() throws Exception {
        RnModules rn = module(RnModules.class);
        rn.setObjectForKey("coins", "42");
        Js read = new Js();
        rn.getObjectForKey("coins", read.callback);
        Js empty = new Js();
        // An empty key invokes the callback with no arguments at all, as the zero-length args
        // check below shows.
        rn.getObjectForKey("", empty.callback);
        rn.removeObjectForKey("coins", new Js().callback);
        Js gone = new Js();
        rn.getObjectForKey("coins", gone.callback);

        assertEquals("42", read.await());
        empty.await();
        assertEquals(0, empty.args.length);
        // A removed key answers "", unlike the empty key, which gives no arguments.
        assertEquals("", gone.await());
    }

    @Test
    public void uuidIsMadeOnceAndKept() throws Exception {
        RnModules rn = module(RnModules.class);
        Js first = new Js();
        rn.getUUID(first.callback);
        Js second = new Js();
        rn.getUUID(second.callback);

        // The first call yields a non-empty id, and the second returns the same one.
        assertFalse(((String) first.await()).isEmpty());
        assertEquals(first.await(), second.await());
    }

    @Test
    public void uuidIsMadeWhenTheSystemRefusesTheImei() throws Exception {
        // The permission is granted to the app while the telephony shadow still refuses phone
        // state, so reading the device id fails inside getUUID.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Js js = new Js();
        module(RnModules.class).getUUID(js.callback);

        // Even when that read fails, an id is still produced.
        assertNotNull(js.await());
    }

    @Test
    public void toastsShowsTheMessage() throws Exception {
        module(RnModules.class).Toasts("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void installApkOpensTheArchiveThroughTheFileProvider() throws Exception {
        // The archive is written under the app's root directory so the file provider can map it to
        // a content URI.
        File apk = new File(AppUtil.getRootDir(), "update.apk");
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        callPrivate(module(RnModules.class), "installApk", apk.getPath());

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The data URI must carry this provider authority, not a file path.
        assertEquals("com.game_hall1.r3.provider", view.getData().getAuthority());
        // The installer may only read the URI if this flag bit is set; the bitwise AND tests for
        // it among any other flags.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void installApkOfAMissingFileShowsItsPath() throws Exception {
        callPrivate(module(RnModules.class), "installApk", "/no/such.apk");

        // For a path with no file, the path is shown as a toast and no activity starts.
        assertEquals("/no/such.apk", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openOtherAppStartsTheNamedComponent() throws Exception {
        // Package, class name, an empty third argument and a callback; the started intent must
        // target exactly that component.
        callPrivate(module(RnModules.class), "openOtherApp", "com.other", "com.other.Main", "", new Js().callback);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName("com.other", "com.other.Main"), started.getComponent());
    }

    @Test
    public void restartAppStartsTheLauncherScreen() throws Exception {
        module(RnModules.class).restartApp();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zenteza.game_hall.Home1Activity", started.getComponent().getClassName());
    }

    @Test
    public void constantsGiveTheChannelOrEmptyWithoutOne() throws Exception {
        RnModules rn = module(RnModules.class);
        assertEquals("official", rn.getConstants().get("proxyParameter"));
        // The mutable package info lets the test edit the same metadata the module reads on each
        // getConstants call.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData.remove("APP_CHANNEL");
        // Without an APP_CHANNEL entry the constant becomes an empty string.
        assertEquals("", rn.getConstants().get("proxyParameter"));
        info.metaData = null;
        // A null metadata bundle also gives an empty string rather than an error.
        assertEquals("", rn.getConstants().get("proxyParameter"));
    }

    @Test
    public void logSaveWritesTheDaysFileOnlyWithStoragePermission() throws Exception {
        MXGLogUtil log = module(MXGLogUtil.class);
        // The log file name uses six digits, two each for year, month and day, so the test builds
        // the same name for today.
        String day = new java.text.SimpleDateFormat("yyMMdd").format(new java.util.Date());
        File file = new File(AppUtil.getRootDir() + "/log/rn-log-" + day + ".log");
        Js denied = new Js();
        log.save("before the grant", denied.promise);
        // Without storage permission save still resolves "OK".
        assertEquals("OK", denied.await());

        shadowOf(app).grantPermissions(AppTestSupport.PERMISSIONS);
        log.save("page says hi", new Js().promise);
        // The write ends after the promise settles, so the test polls until the file has content.
        AppTestSupport.waitUntil(() -> file.length() > 0);
        String text = new String(Files.readAllBytes(file.toPath()));
        // An exact match shows that the save made before the grant never reached the file, and
        // that each entry is followed by two newlines.
        assertEquals("page says hi\n\n", text);
    }

    @Test
    public void keyboardMethodsResolve() throws Exception {
        MXGKeyboardManager keyboard = module(MXGKeyboardManager.class);
        Js enable = new Js();
        keyboard.enable("key", enable.promise);
        Js toolbar = new Js();
        keyboard.enableAutoToolbar("key", toolbar.promise);

        // Both keyboard calls resolve with "ok".
        assertEquals("ok", enable.await());
        assertEquals("ok", toolbar.await());
    }
}
