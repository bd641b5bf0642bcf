/*
 * Deletes file trees and writes text to files, reporting write failures as false instead of
 * throwing.
 */
package com.zenteza.game_hall.utils;

import com.zenteza.game_hall.mxsdk.common.util.StringUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DirectoryCleaner {
    /**
     * Works depth-first, deleting children before their parent because File.delete fails on a
     * non-empty directory. Failed deletes are ignored.
     */
    public static void deleteRecursively(File f) {
        if (f != null && f.exists()) {
            // listFiles returns null on an I/O error; the directory delete is still tried in that
            // case.
            if (f.isDirectory() && f.listFiles() != null) {
                for (File c : f.listFiles()) {
                    deleteRecursively(c);
                }
            }
            f.delete();
        }
    }

    /**
     * Returns false for a null file, empty content, a path with no parent, or a failed mkdirs or
     * createNewFile. With append false the file is overwritten.
     */
    public static boolean writeFile(File file, String content, boolean append) {
        if (file == null || StringUtils.isEmpty(content)) {
            return false;
        }

        boolean success;
        BufferedWriter writer = null;

        try {
            if (file.getParentFile() == null) {
                return false;
            }
            if (!file.getParentFile().exists()) {
                if (!file.getParentFile().mkdirs()) {
                    return false;
                }
            }

            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return false;
                }
            }

            writer = new BufferedWriter(new FileWriter(file, append));
            writer.write(content);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // A failure while flushing or closing is only printed, so the method can still return
            // true.
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * A bare name such as "a.log" has no parent File, so writeFile returns false for it.
     */
    public static boolean writeFileAtPath(String path, String content, boolean append) {
        if (StringUtils.isEmpty(path) || StringUtils.isEmpty(content)) {
            return false;
        } else {
            return DirectoryCleaner.writeFile(new File(path), content, append);
        }
    }
}
