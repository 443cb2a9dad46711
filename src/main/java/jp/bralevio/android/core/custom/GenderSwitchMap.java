/*
 * Maps each listed Gender ordinal to a case number (NONE to 1, FEMALE to 2, MALE to 3); any other
 * constant reads 0 and takes the default branch.
 */
package jp.bralevio.android.core.custom;

import jp.bralevio.android.core.model.Gender;

// Ordinal lookup table for switch statements over Gender.
public final class GenderSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$model$Gender = new int[Gender.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$model$Gender[Gender.NONE.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$model$Gender[Gender.FEMALE.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$model$Gender[Gender.MALE.ordinal()] = 3;
  }
}
