/*
 * Maps a PhoneNumberCheckRequestsResponse.Status ordinal to a number: SUCCESS reads 1, PENDING
 * reads 2, and any other status reads 0.
 */
package jp.bralevio.android.core.interactor;

import jp.bralevio.features.network.response.PhoneNumberCheckRequestsResponse;

public final class PhoneNumberStatusSwitchMap {
  /**
   * The array is sized from Status.values(), so it has one slot per constant and every Status
   * ordinal is a valid index.
   */
  public static final int[] $SwitchMap$jp$bralevio$features$network$response$PhoneNumberCheckRequestsResponse$PhoneNumberStatus = new int[PhoneNumberCheckRequestsResponse.Status.values().length];

  static {
    $SwitchMap$jp$bralevio$features$network$response$PhoneNumberCheckRequestsResponse$PhoneNumberStatus[PhoneNumberCheckRequestsResponse.Status.SUCCESS.ordinal()] = 1;
    $SwitchMap$jp$bralevio$features$network$response$PhoneNumberCheckRequestsResponse$PhoneNumberStatus[PhoneNumberCheckRequestsResponse.Status.PENDING.ordinal()] = 2;
  }
}
