/*
 * Holds the core module's dialog theme style id.
 */
package jp.bralevio.android.core;

// Resource ids of the core module's styles.
public final class StyleRes {
    public static final int AppTheme_Dialog = R.style.AppTheme_Dialog;
}
