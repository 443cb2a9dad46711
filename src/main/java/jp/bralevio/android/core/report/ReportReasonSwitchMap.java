package jp.bralevio.android.core.report;

public final class ReportReasonSwitchMap {
  /**
   * Maps ReportReason ordinal to 1 through 5. A reason added to the enum later reads 0 until it is
   * listed here.
   */
  public static final int[] $SwitchMap$jp$bralevio$android$core$report$ReportReason = new int[ReportReason.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportReason.UNPLEASANT_CONTENT.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportReason.SPAM.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportReason.ILLEGAL_CONDUCT.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportReason.IMPERSONATION.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$report$ReportReason[ReportReason.OTHER.ordinal()] = 5;
  }
}
