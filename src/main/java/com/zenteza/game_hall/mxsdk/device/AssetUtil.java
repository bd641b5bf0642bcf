/*
 * Copies bundled assets into the file system. copyAssets walks an asset path recursively: a path
 * whose listing is non-empty is mirrored as a directory with mkdirs, and any other path is
 * streamed to a file by copyAssetFile. copyZipAssets does the same walk but keeps only entries
 * whose names end in ".zip" at its own level. prepareAssets applies this to AppUtil's assets
 * folder, wiping it first on debug builds and copying whenever the folder is missing or empty.
 * Exceptions are printed and swallowed, so a failed copy can leave a partial tree without the
 * caller being told.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.content.Context;

import com.zenteza.game_hall.mxsdk.core.AppContext;
import com.zenteza.game_hall.mxsdk.net.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Asset 文件复制
 */
public class AssetUtil {

    /**
     * Example: fromDir "" and toDir "/x/assets/" trims the target to "/x/assets", and a child
     * "a.zip" is then copied to "/x/assets/a.zip".
     */
    public static void copyAssets(Context context, String fromDir, String toDir) {
        try {
            // 如果文件路径以File.separator(/)结尾，先去除，避免生成多余的一层目录
            if (toDir.endsWith(File.separator)) {
                toDir = toDir.substring(0, toDir.length() - 1);
            }
            // 获取assets目录下的所有文件及目录名
            String[] fileNames = context.getAssets().list(fromDir);

            // A non-empty listing is the only sign of a directory here; every other path goes to
            // the file branch.
            if (fileNames.length > 0) {
                // 如果是目录
                File file = new File(toDir);
                if (!file.exists()) {
                    file.mkdirs();// 如果文件夹不存在，则递归创建
                }
                for (String fileName : fileNames) {
                    String fromFileName = fromDir.endsWith(File.separator)
                            ? fromDir + fileName
                            : fromDir + File.separator + fileName;
                    // With fromDir "" the joined name is "/a.zip"; the leading separator is
                    // dropped because asset paths are relative to the assets root.
                    if (fromFileName.startsWith(File.separator)) {
                        fromFileName = fromFileName.substring(1);
                    }
                    copyAssets(context, fromFileName, toDir + File.separator + fileName);
                }
            } else {
                // 如果是文件
                copyAssetFile(context, fromDir, toDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies one asset file to toDir; both streams are closed also when the copy fails.
     */
    private static void copyAssetFile(Context context, String fromDir, String toDir) throws IOException {
        try (InputStream is = context.getAssets().open(fromDir);
             FileOutputStream fos = new FileOutputStream(new File(toDir))) {
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            while ((byteCount = is.read(buffer)) != -1) { // 循环从输入流读取 buffer字节
                // 将读取的输入流写入到输出流
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();// 刷新缓冲区
        }
    }

    public static void copyZipAssets(Context context, String fromDir, String toDir) {
        try {
            // 如果文件路径以File.separator(/)结尾，先去除，避免生成多余的一层目录
            if (toDir.endsWith(File.separator)) {
                toDir = toDir.substring(0, toDir.length() - 1);
            }
            // 获取assets目录下的所有文件及目录名
            String[] fileNames = context.getAssets().list(fromDir);

            if (fileNames.length > 0) {
                // 如果是目录
                File file = new File(toDir);
                if (!file.exists()) {
                    file.mkdirs();// 如果文件夹不存在，则递归创建
                }

                for (String fileName : fileNames) {
                    // The ".zip" filter works only at this level: each matching entry goes to
                    // copyAssets, which copies everything beneath it, while subdirectories without
                    // the suffix are skipped entirely.
                    if (!fileName.toLowerCase().endsWith(".zip")) {
                        continue;
                    }
                    String fromFileName = fromDir.endsWith(File.separator)
                            ? fromDir + fileName
                            : fromDir + File.separator + fileName;
                    if (fromFileName.startsWith(File.separator)) {
                        fromFileName = fromFileName.substring(1);
                    }
                    copyAssets(context, fromFileName, toDir + File.separator + fileName);
                }
            } else {
                // When fromDir is itself a file, it is copied only if its name ends in ".zip", in
                // any letter case.
                if (!fromDir.toLowerCase().endsWith(".zip")) {
                    return;
                }
                // 如果是文件
                copyAssetFile(context, fromDir, toDir);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void prepareAssets() {
        File file = new File(AppUtil.getAssetsDir());
        // On debug builds an existing folder is always deleted, and file is set to null so that
        // the check below copies unconditionally.
        if (AppUtil.isDebugBuild() && file.isDirectory() && file.exists()) {
            FileHelper.delete(file);
            file = null;
        }
        if (file == null || !file.exists() || file.list().length == 0) {
            // Copies from the assets root "" into the assets folder. getAssetsDir creates that
            // folder again if it was just deleted, and on release builds a folder that already has
            // entries is left untouched.
            AssetUtil.copyZipAssets(AppContext.getInstance().getApplication(), "", AppUtil.getAssetsDir());
        }
    }
}
