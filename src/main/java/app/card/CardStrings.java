/*
 * Gathers from app.R the string ids for the ID-card type names, the headers and three numbered
 * notes of the insurance card and document types, and the labels for more types and other.
 */
package app.card;

import app.R;

// Resource ids of the ID-card type names and notes.
public final class CardStrings {
    /**
     * Each field copies the id generated for the string of the same name, so renaming or removing
     * that string resource breaks compilation here, not at run time.
     */
    public static final int basicResidenceCard = R.string.basicResidenceCard;
    public static final int disabilityCard = R.string.disabilityCard;
    public static final int driverLicense = R.string.driverLicense;
    public static final int insuranceCard = R.string.insuranceCard;
    public static final int insuranceCardTypeHeader = R.string.insuranceCardTypeHeader;
    public static final int insuranceCardTypeNote1 = R.string.insuranceCardTypeNote1;
    public static final int insuranceCardTypeNote2 = R.string.insuranceCardTypeNote2;
    public static final int insuranceCardTypeNote3 = R.string.insuranceCardTypeNote3;
    public static final int insuranceDoc = R.string.insuranceDoc;
    public static final int insuranceDocHeader = R.string.insuranceDocHeader;
    public static final int insuranceDocNote1 = R.string.insuranceDocNote1;
    public static final int insuranceDocNote2 = R.string.insuranceDocNote2;
    public static final int insuranceDocNote3 = R.string.insuranceDocNote3;
    public static final int moreCardTypes = R.string.moreCardTypes;
    public static final int mutualAidCard = R.string.mutualAidCard;
    public static final int myNumber = R.string.myNumber;
    public static final int other = R.string.other;
    public static final int passport = R.string.passport;
    public static final int pensionBook = R.string.pensionBook;
    public static final int residenceCard = R.string.residenceCard;
    public static final int studentCard = R.string.studentCard;
}
