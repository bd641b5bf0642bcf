package com.zenteza.game_hall.mxsdk.net.util;

import com.zenteza.game_hall.utils.DirectoryCleaner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File operations on paths, as the native modules and device helpers use them.
 */
public class FileHelper {

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * The file's text as UTF-8; throws when it cannot be read.
     */
    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Like read, but gives null instead of throwing.
     */
    public static String readString(String path) {
        try {
            return read(path);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Returns false, writing nothing, for an empty path or text.
     */
    public static boolean writeString(String path, String text, boolean append) {
        return DirectoryCleaner.writeFileAtPath(path, text, append);
    }

    /**
     * Creates the file if it is missing, and its parent folders first when makeParents is set.
     */
    public static boolean createFile(String path, boolean makeParents) throws IOException {
        File file = new File(path);
        if (makeParents && file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        return file.exists() || file.createNewFile();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public static void delete(File file) {
        DirectoryCleaner.deleteRecursively(file);
    }

    /**
     * Copies a file, or a folder tree, replacing what is at dst. False when src is missing or
     * the copy fails.
     */
    public static boolean copy(String src, String dst) {
        File from = new File(src);
        if (!from.exists()) {
            return false;
        }
        try {
            copyTree(from, new File(dst));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copyTree(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copyTree(child, new File(to, child.getName()));
            }
        } else {
            if (to.getParentFile() != null) {
                to.getParentFile().mkdirs();
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
