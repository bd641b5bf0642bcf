/*
 * Checks device helpers against Robolectric's file system, package manager and permissions. They
 * cover the client id, which is read from and mirrored between the app's external files folder and
 * a moxi folder on the sdcard, as well as permission checks, the cached navigation-bar answer and
 * the version name. Both client-id copies are named after the package name passed through
 * StringUtils.toFileName.
 */
package com.zenteza.game_hall.mxsdk.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.zenteza.game_hall.AppTestSupport;
import com.zenteza.game_hall.mxsdk.common.util.StringUtils;
import com.zenteza.game_hall.utils.NavigationBarUtil;
import com.zenteza.game_hall.utils.SpUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The helpers the app's flows rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String idFileName = StringUtils.toFileName(app.getPackageName());
    /**
     * The app-files copy of the client id; tests write or delete it to choose which case
     * getClientId meets.
     */
    private final File appFilesId = new File(AppUtil.getExternalFilesPath(), idFileName);

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcessState();
    }

    @Test
    public void clientIdSavedEarlierInTheAppFilesIsFoundAndSavedToTheSdcard() throws Exception {
        File sdcardId = new File(DeviceInfo.getSdcardPath() + "/moxi/" + idFileName);
        // With only the app-files copy present, getClientId returns it without the trailing
        // newline and writes it, also without the newline, to the sdcard copy.
        sdcardId.delete();
        Files.write(appFilesId.toPath(), "saved-id\n".getBytes());

        assertEquals("saved-id", DeviceInfo.getClientId());
        assertEquals("saved-id", new String(Files.readAllBytes(sdcardId.toPath())));
    }

    @Test
    public void clientIdIsMadeAndSavedWhenNoneWasSaved() throws Exception {
        new File(DeviceInfo.getSdcardPath() + "/moxi/" + idFileName).delete();
        // With both copies gone, a new non-empty id is made and written verbatim to the app-files
        // copy.
        appFilesId.delete();
        String id = DeviceInfo.getClientId();

        assertFalse(id.isEmpty());
        assertEquals(id, new String(Files.readAllBytes(appFilesId.toPath())));
    }

    @Test
    public void hasPermissionFollowsTheGrant() {
        assertFalse(PermissionUtil.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionUtil.hasPermission(app, Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void navigationBarAnswerIsCachedOnceWorkedOut() {
        // A stored answer is returned as is; once it is removed, the answer is worked out again
        // (false under Robolectric) and stored under the same key.
        SpUtils.putBoolean("key_has_navigation_bar", true);
        assertTrue(NavigationBarUtil.hasNavigationBar(app));

        SpUtils.remove("key_has_navigation_bar");
        assertFalse(NavigationBarUtil.hasNavigationBar(app));
        assertTrue(SpUtils.contains("key_has_navigation_bar"));
    }

    @Test
    public void versionNameLosesTheCtch1Suffix() {
        assertEquals("1.0.0", AppUtil.getVersionName());
        // The version name is read from package info on each call, so this change shows up;
        // "2.0ctch1" loses its suffix to give "2.0".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0ctch1";
        assertEquals("2.0", AppUtil.getVersionName());
    }
}
