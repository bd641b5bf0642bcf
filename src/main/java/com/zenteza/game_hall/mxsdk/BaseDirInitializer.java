/*
 * Prepares the app's on-disk root directory. On the first run, as recorded by a shared-preferences
 * flag, it wipes the root tree. It then recreates the tree, prepares assets and unpacks two
 * bundled zips, each only when its marker file is missing. start() is a plain call on the caller's
 * thread, and failures during preparation are logged, not thrown.
 */
package com.zenteza.game_hall.mxsdk;

import android.util.Log;

import com.zenteza.game_hall.utils.DirectoryCleaner;
import com.zenteza.game_hall.utils.SpUtils;
import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.device.AppUtil;
import com.zenteza.game_hall.mxsdk.device.AssetUnzipper;
import com.zenteza.game_hall.mxsdk.device.AssetUtil;
import com.zenteza.game_hall.mxsdk.net.util.FileHelper;

import java.io.File;

public class BaseDirInitializer {

    protected final String TAG = "---=== native";

    /**
     * Creates the directory with any missing parents and adds an empty .nomedia file; a failed
     * file creation is only printed.
     */
    public static void ensureDir(String p) {
        File dir = new File(p);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File nomedia = new File(p + "/.nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void prepareBaseDir() {
        ensureDir(AppUtil.getRootDir());
    }

    protected void unzipAsset(String assetName, String toPath) {
        try {
            Log.i(TAG, String.format("unzip [%s] to [%s]", assetName, toPath));
            AssetUnzipper.unzipAsset(AppContext.getInstance().getApplication(), assetName, toPath);
        } catch (Exception e) {
            Log.e(TAG, String.format("unzip [%s] error:[%s]", assetName, e.getMessage()));
        }
    }

    /**
     * The wipe comes before preparation, so a fresh extraction lands in an empty tree; the flag is
     * set right after, so later starts skip the wipe.
     */
    public void start() {
        // 首次运行时清理基础目录
        boolean cleanFlag = SpUtils.getBoolean("CleanBaseDirFlag");
        if (!cleanFlag) {
            DirectoryCleaner.deleteRecursively(new File(AppUtil.getRootDir()));
            SpUtils.putBoolean("CleanBaseDirFlag", true);
        }

        prepareRuntimeFiles();
    }

    protected void prepareRuntimeFiles() {
        try {

            prepareBaseDir();
            AssetUtil.prepareAssets();

            String remoteDir = AppManager.getInstance().getRemoteDir();
            String confFile = String.format("%s/%s", remoteDir, "conf.json");
            // With root R the marker is R/remote/conf.json, and its absence triggers unzipping
            // rgsdk.zip into R/remote.
            if (!FileHelper.exists(confFile)) {
                unzipAsset("rgsdk.zip", remoteDir);
            }

            String commonBundleFile = String.format("%s/%s", AppUtil.getRootDir(), "loading-progress-200511b");
            if (!FileHelper.exists(commonBundleFile)) {
                unzipAsset("loading-progress-200511b.zip", AppUtil.getRootDir());
            }

            Log.d(TAG, "prepare base dir success.");
        } catch (Exception e) {
            Log.e(TAG, String.format("runBaseRN error:%s", e.getMessage()));
        }
    }
}
