/*
 * Gathers the ID-card type drawable ids from app.R in one holder; ConfigModule passes the driver's
 * licence and insurance card icons to IdCardCheckSettings.
 */
package app.card;

import app.R;

// Resource ids of the ID-card type icons.
public final class CardIcons {
    public static final int driverLicense = R.drawable.driverLicense;
    public static final int insuranceCard = R.drawable.insuranceCard;
    public static final int insuranceCardTypeBottom = R.drawable.insuranceCardTypeBottom;
    public static final int insuranceCardTypeTop = R.drawable.insuranceCardTypeTop;
    public static final int insuranceDocBottom = R.drawable.insuranceDocBottom;
    public static final int insuranceDocTop = R.drawable.insuranceDocTop;
    public static final int myNumber = R.drawable.myNumber;
    public static final int passport = R.drawable.passport;
}
