/*
 * Maps SnackBarType ordinals to case numbers, with NEWS as 1 and ID_CARD_CHECK as 2. Any other
 * type reads 0 and takes the default branch.
 */
package jp.bralevio.android.core.common;

import jp.bralevio.android.core.model.SnackBarType;

// Ordinal lookup table for switches over SnackBarType.
public final class SnackBarSwitchMap {
	public static final int[] $SwitchMap$jp$bralevio$android$core$model$SnackBarType = new int[SnackBarType.values().length];

	static {
		$SwitchMap$jp$bralevio$android$core$model$SnackBarType[SnackBarType.NEWS.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$model$SnackBarType[SnackBarType.ID_CARD_CHECK.ordinal()] = 2;
	}
}
