/*
 * Maps an AccountInputFragment.Mode ordinal to a number from 1 to 6, in the order LOGIN_EMAIL,
 * SAVE_EMAIL, UPDATE_ID, UPDATE_EMAIL, UPDATE_PASSWORD, FORGOT_PASSWORD; any mode not listed reads
 * 0.
 */
package jp.bralevio.android.core.setting.login;

public final class AccountActionSwitchMap {
  /**
   * The array is sized by Mode.values().length, so every Mode ordinal is a valid index, and a
   * lookup for UPDATE_ID reads 3 whatever its ordinal is.
   */
  public static final int[] $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction = new int[AccountInputFragment.Mode.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.Mode.LOGIN_EMAIL.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.Mode.SAVE_EMAIL.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.Mode.UPDATE_ID.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.Mode.UPDATE_EMAIL.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.Mode.UPDATE_PASSWORD.ordinal()] = 5;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.Mode.FORGOT_PASSWORD.ordinal()] = 6;
  }
}
