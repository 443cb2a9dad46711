/*
 * Maps the three listed IdCardCheckStatusActivity.Mode constants to cases 1 to 3, in the order
 * Checking, Success, Failed.
 */
package jp.bralevio.android.core.idcardcheck;

// Ordinal lookup table for switch statements over IdCardCheckStatusActivity.Mode.
public final class IdCardCheckStatusSwitchMap {
  /**
   * The array is sized by Mode.values().length and filled at Mode ordinals, so only a Mode may
   * index it.
   */
  public static final int[] $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus = new int[IdCardCheckStatusActivity.Mode.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus[IdCardCheckStatusActivity.Mode.Checking.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus[IdCardCheckStatusActivity.Mode.Success.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$idcardcheck$IdCardCheckStatusActivity$IdCardCheckStatus[IdCardCheckStatusActivity.Mode.Failed.ordinal()] = 3;
  }
}
