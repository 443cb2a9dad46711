package jp.bralevio.android.core.setting.login;

public final class AccountActionSwitchMap {
  /**
   * Maps AccountAction ordinal to 1 through 6 in the order assigned below. An action not listed,
   * such as one added later, reads 0.
   */
  public static final int[] $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction = new int[AccountInputFragment.AccountAction.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.AccountAction.LOGIN_EMAIL.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.AccountAction.SAVE_EMAIL.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.AccountAction.UPDATE_ID.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.AccountAction.UPDATE_EMAIL.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.AccountAction.UPDATE_PASSWORD.ordinal()] = 5;
    $SwitchMap$jp$bralevio$android$core$setting$login$AccountInputFragment$AccountAction[AccountInputFragment.AccountAction.FORGOT_PASSWORD.ordinal()] = 6;
  }
}
