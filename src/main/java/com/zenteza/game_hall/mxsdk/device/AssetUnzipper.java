/*
 * Extracts a zip archive bundled in the app's assets into a directory on disk, one entry at a time
 * in archive order. Directory entries become folders, and file entries are copied through a 1 KB
 * buffer.
 */
package com.zenteza.game_hall.mxsdk.device;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * asset 下的压缩包解压到 指定目录
 */
public class AssetUnzipper {

    /**
     * Entries are written under destStr as named, overwriting existing files. The streams are
     * closed also when an exception is thrown.
     */
    public static void unzipAsset(Context context, String assetRelativePath, String destStr) throws IOException {

        // ZipInputStream reads the asset sequentially, and getNextEntry moves the stream to the
        // start of each entry's data.
        try (ZipInputStream assetStream = new ZipInputStream(context.getAssets().open(assetRelativePath))) {
            ZipEntry assetEntry;
            while ((assetEntry = assetStream.getNextEntry()) != null) {
                String entryName = assetEntry.getName();
                if (assetEntry.isDirectory()) {
                    // Directory entry names end with a separator, so "res/img/" becomes "res/img"
                    // before mkdirs. The mkdirs result is ignored.
                    String assetDir = entryName.substring(0, entryName.length() - 1);
                    File dirFile = new File(destStr + File.separator + assetDir);
                    dirFile.mkdirs();
                    continue;
                }

                Log.d("---=== native", destStr + File.separator + entryName);

                File file = new File(destStr + File.separator + entryName);
                if (!file.exists()) {
                    Log.d("---=== native", "Create the file:" + destStr + File.separator + entryName);
                    // A file entry can appear without a preceding directory entry, so its parent
                    // folders are created here as well.
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    int len;
                    byte[] buf = new byte[1024];
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so this loop copies exactly one entry's bytes.
                    while ((len = assetStream.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        fos.flush();
                    }
                }
            }
        }
    }


}
