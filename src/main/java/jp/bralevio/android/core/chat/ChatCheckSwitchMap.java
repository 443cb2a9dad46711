/*
 * Maps VerificationStep ordinals to case numbers: 1 for IdCardCheckRequired, 2 for
 * IdCardCheckChecking and 3 for PhoneNumberCheck. Any other step keeps 0 and reaches the default
 * branch.
 */
package jp.bralevio.android.core.chat;

// Ordinal lookup table for switches over VerificationStep.
public final class ChatCheckSwitchMap {
	public static final int[] $SwitchMap$jp$bralevio$android$core$chat$ChatRequirement = new int[VerificationStep.values().length];

	static {
		$SwitchMap$jp$bralevio$android$core$chat$ChatRequirement[VerificationStep.IdCardCheckRequired.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$chat$ChatRequirement[VerificationStep.IdCardCheckChecking.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$chat$ChatRequirement[VerificationStep.PhoneNumberCheck.ordinal()] = 3;
	}
}
