/*
 * Two tables indexed by ReportPresenterImpl.ReportTargetType ordinal give the same result: USER
 * reads 1, POST reads 2, and any other type reads 0.
 */
package jp.bralevio.android.core.report;

public final class ReportTargetSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$report$Report$ReportTarget = new int[ReportPresenterImpl.ReportTargetType.values().length];
  public static final int[] $SwitchMap$jp$bralevio$android$core$report$Report$ReportTarget$2;

  static {
    // USER and POST are read into locals once, so both tables are filled from the same two
    // constants.
    ReportPresenterImpl.ReportTargetType user = ReportPresenterImpl.ReportTargetType.USER;
    $SwitchMap$jp$bralevio$android$core$report$Report$ReportTarget[user.ordinal()] = 1;
    ReportPresenterImpl.ReportTargetType post = ReportPresenterImpl.ReportTargetType.POST;
    $SwitchMap$jp$bralevio$android$core$report$Report$ReportTarget[post.ordinal()] = 2;
    // The second table is created only after the first is filled, and it is sized to one slot per
    // target type, like the first.
    $SwitchMap$jp$bralevio$android$core$report$Report$ReportTarget$2 = new int[ReportPresenterImpl.ReportTargetType.values().length];
    $SwitchMap$jp$bralevio$android$core$report$Report$ReportTarget$2[user.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$report$Report$ReportTarget$2[post.ordinal()] = 2;
  }
}
