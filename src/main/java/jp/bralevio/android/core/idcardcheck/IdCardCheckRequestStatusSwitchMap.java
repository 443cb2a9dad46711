/*
 * Gives each listed IdCardCheckRequestStatus a distinct case number from 1 to 8, so one switch can
 * branch on all eight statuses. The array has values().length slots and is filled once during
 * class initialization.
 */
package jp.bralevio.android.core.idcardcheck;

import jp.bralevio.android.core.api.response.IdCardCheckRequestStatus;

// Ordinal lookup table for switch statements over IdCardCheckRequestStatus.
public final class IdCardCheckRequestStatusSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus = new int[IdCardCheckRequestStatus.values().length];

  static {
    // The numbers follow the order written here, not the enum's declaration order, so CHECKING is
    // 1 whatever its ordinal. A constant that is not listed reads 0 and reaches the default
    // branch.
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.CHECKING.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.ALREADY_CHECKING.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.SUCCESS.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.ALREADY_SUCCESS.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.FAILED.ordinal()] = 5;
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.ERROR.ordinal()] = 6;
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.PENDING.ordinal()] = 7;
    // NONE gets its own number (8), so a switch can handle it in a case of its own rather than in
    // the default branch.
    $SwitchMap$jp$bralevio$android$core$api$response$IdCardCheckRequestStatus[IdCardCheckRequestStatus.NONE.ordinal()] = 8;
  }
}
