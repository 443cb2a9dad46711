/*
 * Holds the photo stroke colour id taken from app.R.
 */
package app.card;

import app.R;

// Resource ids of the ID-card photo colours.
public final class CardColors {
    public static final int drawStroke = R.color.drawStroke;
}
