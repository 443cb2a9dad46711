/*
 * Maps Gender ordinals to case numbers, with MALE as 1 and FEMALE as 2. Any other constant keeps 0
 * and falls to the default branch.
 */
package jp.bralevio.android.core.gender;

import jp.bralevio.android.core.model.Gender;

// Ordinal lookup table for switches over Gender.
public final class GenderSwitchMap {
	public static final int[] $SwitchMap$jp$bralevio$android$core$model$Gender = new int[Gender.values().length];

	static {
		$SwitchMap$jp$bralevio$android$core$model$Gender[Gender.MALE.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$model$Gender[Gender.FEMALE.ordinal()] = 2;
	}
}
