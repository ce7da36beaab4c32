/*
 * Tests whether a piece of text counts as blank.
 */
package com.drabefen.manager.util;

public class StringUtils {

    /** @return true when the text holds nothing but white space */
    public static boolean isEmptyChat(String text) {
        // A null text also counts as empty. trim removes every character up to U+0020, so control
        // characters count as blank too.
        return text == null || text.trim().isEmpty();
    }
}
