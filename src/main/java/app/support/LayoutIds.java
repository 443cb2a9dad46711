/*
 * Holds the cooldown button layout id taken from app.R.
 */
package app.support;

import app.R;

// Resource ids of the support layouts.
public final class LayoutIds {
    public static final int COOLDOWN_BUTTON = R.layout.COOLDOWN_BUTTON;
}
