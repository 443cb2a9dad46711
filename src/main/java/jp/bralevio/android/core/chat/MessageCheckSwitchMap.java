/*
 * Holds two tables filled in one static block. One maps Message.Type ordinals, with TEXT as 1 and
 * IMAGE as 2. The other maps VerificationStep ordinals, with IdCardCheckRequired as 1 and
 * PhoneNumberCheck as 2. Unlisted constants read 0.
 */
package jp.bralevio.android.core.chat;

import jp.bralevio.android.core.model.realm.Message;

// Ordinal lookup tables for switches over Message.Type and VerificationStep.
public final class MessageCheckSwitchMap {
	public static final int[] $SwitchMap$jp$bralevio$android$core$model$realm$Message$Type = new int[Message.Type.values().length];
	public static final int[] $SwitchMap$jp$bralevio$android$core$chat$ChatRequirement;

	static {
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.TEXT.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.IMAGE.ordinal()] = 2;
		// The final field has no initializer, so it must be assigned once here before its entries
		// are stored.
		$SwitchMap$jp$bralevio$android$core$chat$ChatRequirement = new int[VerificationStep.values().length];
		$SwitchMap$jp$bralevio$android$core$chat$ChatRequirement[VerificationStep.IdCardCheckRequired.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$chat$ChatRequirement[VerificationStep.PhoneNumberCheck.ordinal()] = 2;
	}
}
