package jp.bralevio.android.core.idcardcheck;

// Ordinal lookup table for switch statements over IdCardCheckStatusActivity.IdCardCheckStatus.
public final class IdCardCheckStatusSwitchMap {
  /**
   * Sized from the nested status's values(). Constants other than Checking, Success and Failed
   * read 0 and reach the default branch.
   */
  public static final int[] $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus = new int[IdCardCheckStatusActivity.IdCardCheckStatus.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus[IdCardCheckStatusActivity.IdCardCheckStatus.Checking.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus[IdCardCheckStatusActivity.IdCardCheckStatus.Success.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus[IdCardCheckStatusActivity.IdCardCheckStatus.Failed.ordinal()] = 3;
  }
}
