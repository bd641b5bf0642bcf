/*
 * Unpacks a zip archive on the calling thread and reports through a ResultCallback. It calls
 * onResult(dest) once every entry is written, or onError(100, message) at the first I/O failure,
 * leaving the entries extracted so far in place.
 */
package com.zenteza.game_hall.mxsdk.net.util;

import com.zenteza.game_hall.mxsdk.net.callback.ResultCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * Extracts src under dest, reading entry names in the given charset (archives made on
     * Chinese Windows name entries in GBK). Answers dest, or code 100 with the failure's message.
     */
    public static void unzip(String src, String dest, String charsetName, ResultCallback<String> callback) {
        try (ZipFile zip = new ZipFile(new File(src), Charset.forName(charsetName))) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dest, entry.getName());
                // Directory entries only make folders. File entries make their own parent folders,
                // since an archive need not list a directory before its files.
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            callback.onError(100, e.getMessage());
            // The return keeps onResult from running after an error. onResult sits outside the
            // try, so an exception it throws is not reported as a failed unzip.
            return;
        }
        callback.onResult(dest);
    }
}
