package com.sellarel.cloud.base.label;

/**
 * Checks the text a measurement keeps as its note (the chosen tags and the typed remark
 * together) against the length the server keeps.
 */
public final class TagLimitChecker {

    /** The most characters a note may have. */
    public static final int MAX_LENGTH = 100;

    /** The note fits. */
    public static final int OK = 0;
    /** The note is too long. */
    public static final int TOO_LONG = 1;

    private TagLimitChecker() {
    }

    /** {@link #TOO_LONG} when the trimmed text has more than {@link #MAX_LENGTH} characters, else {@link #OK}. */
    public static int check(String text) {
        return text != null && text.trim().length() > MAX_LENGTH ? TOO_LONG : OK;
    }
}
