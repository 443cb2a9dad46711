/*
 * Maps a ReportCategory ordinal to a number from 1 to 5, in the order UNPLEASANT_CONTENT, SPAM,
 * ILLEGAL_CONDUCT, IMPERSONATION, OTHER; any category not listed reads 0.
 */
package jp.bralevio.android.core.report;

public final class ReportReasonSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$report$ReportReason = new int[ReportCategory.values().length];

  static {
    // The slots are found through ordinal() when the class loads, so each constant keeps its
    // number even if the enum's declaration order changes.
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportCategory.UNPLEASANT_CONTENT.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportCategory.SPAM.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportCategory.ILLEGAL_CONDUCT.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportCategory.IMPERSONATION.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportCategory.OTHER.ordinal()] = 5;
  }
}
