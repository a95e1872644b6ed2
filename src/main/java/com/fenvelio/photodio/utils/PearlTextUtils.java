package com.fenvelio.photodio.utils;

/**
 * Text checks used by the input forms.
 */
public class PearlTextUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String text) {
        // trim() strips only characters up to U+0020, so other Unicode spaces still count as text.
        return text == null || text.trim().isEmpty();
    }
}
