/*
 * Small string helpers: emptiness tests where null counts as empty, a file-name sanitiser, and
 * random UUID text.
 */
package com.zenteza.game_hall.mxsdk.common.util;

import java.util.UUID;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * Keeps letters, digits, '_' and '-'; every other character becomes '_'.
     */
    public static String toFileName(String s) {
        // For example, "a b/c.zip" becomes "a_b_c_zip"; the dot is replaced too.
        return s.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }
}
