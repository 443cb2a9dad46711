/*
 * Maps a Gender ordinal to a number: FEMALE reads 1, MALE reads 2, and any other constant reads
 * the default 0.
 */
package jp.bralevio.android.core.base;

import jp.bralevio.android.core.model.Gender;

public final class GenderSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$model$Gender = new int[Gender.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$model$Gender[Gender.FEMALE.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$model$Gender[Gender.MALE.ordinal()] = 2;
  }
}
