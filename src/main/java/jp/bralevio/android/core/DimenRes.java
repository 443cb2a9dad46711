/*
 * Holds the core module's header text size dimension id.
 */
package jp.bralevio.android.core;

// Resource ids of the core module's dimensions.
public final class DimenRes {
    public static final int headerTextSize = R.dimen.headerTextSize;
}
