package jp.bralevio.android.core;

// Raw resource ids of the core module.
public final class ExtraResourceIds {
    /**
     * These are consecutive and above every StringRes value, so the two sets never overlap.
     */
    public static final int extraResourceFirst = 2131820793;
    public static final int extraResourceSecond = 2131820794;
}
