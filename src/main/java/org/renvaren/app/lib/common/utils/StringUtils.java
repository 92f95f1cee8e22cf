package org.renvaren.app.lib.common.utils;

/**
 * String helpers.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * Returns whether a string holds more than whitespace.
     *
     * @param value the string
     * @return false for null, empty and whitespace only
     */
    public static boolean isNotBlank(String value) {
        // trim drops only characters up to U+0020, so other Unicode spaces count as content.
        return value != null && !value.trim().isEmpty();
    }
}
