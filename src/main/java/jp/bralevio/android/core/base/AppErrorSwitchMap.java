/*
 * Two lookup tables indexed by AppError.Type ordinal turn a type into a small number, and any type
 * not set keeps the array default 0. The first table numbers FeatureMaintenance, UserBanned,
 * UserTemporaryBanned and CaptchaRequired as 1 to 4.
 */
package jp.bralevio.android.core.base;

import jp.bralevio.android.core.api.error.AppError;

public final class AppErrorSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type = new int[AppError.Type.values().length];
  public static final int[] $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type$2;

  static {
    $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type[AppError.Type.FeatureMaintenance.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type[AppError.Type.UserBanned.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type[AppError.Type.UserTemporaryBanned.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type[AppError.Type.CaptchaRequired.ordinal()] = 4;
    // The second table is filled only after the first, and it numbers just one type: Offline gives
    // 1 and every other type gives 0.
    $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type$2 = new int[AppError.Type.values().length];
    $SwitchMap$jp$bralevio$android$core$api$error$AppError$Type$2[AppError.Type.Offline.ordinal()] = 1;
  }
}
