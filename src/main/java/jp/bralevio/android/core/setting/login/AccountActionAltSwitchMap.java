/*
 * Two tables indexed by AccountInputFragment.Mode ordinal turn a mode into a number. The first
 * table numbers only UPDATE_EMAIL as 1 and FORGOT_PASSWORD as 2, and leaves every other mode at 0.
 * The second table numbers six modes from 1 to 6, so a lookup in it tells each of those modes
 * apart.
 */
package jp.bralevio.android.core.setting.login;

public final class AccountActionAltSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction = new int[AccountInputFragment.Mode.values().length];
  public static final int[] $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2;

  static {
    // These locals are reused for the second table, so UPDATE_EMAIL reads 1 here but 4 there, and
    // FORGOT_PASSWORD reads 2 here but 6 there.
    AccountInputFragment.Mode updateEmail = AccountInputFragment.Mode.UPDATE_EMAIL;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[updateEmail.ordinal()] = 1;
    AccountInputFragment.Mode forgotPassword = AccountInputFragment.Mode.FORGOT_PASSWORD;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[forgotPassword.ordinal()] = 2;
    // The second table uses the order LOGIN_EMAIL, SAVE_EMAIL, UPDATE_ID, UPDATE_EMAIL,
    // UPDATE_PASSWORD, FORGOT_PASSWORD, the same numbering as in AccountActionSwitchMap.
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2 = new int[AccountInputFragment.Mode.values().length];
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2[AccountInputFragment.Mode.LOGIN_EMAIL.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2[AccountInputFragment.Mode.SAVE_EMAIL.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2[AccountInputFragment.Mode.UPDATE_ID.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2[updateEmail.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2[AccountInputFragment.Mode.UPDATE_PASSWORD.ordinal()] = 5;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction$2[forgotPassword.ordinal()] = 6;
  }
}
