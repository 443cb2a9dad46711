/*
 * Maps Message.Type ordinals to case numbers: SCREENSHOT is 1, TEXT is 2, IMAGE is 3 and CALL is
 * 4. UNKNOWN is not listed, so it reads 0 and a switch sends it to its default branch.
 */
package jp.bralevio.android.core.chat;

import jp.bralevio.android.core.model.realm.Message;

// Ordinal lookup table for switches over Message.Type.
public final class MessageTypeSwitchMap {
	public static final int[] $SwitchMap$jp$bralevio$android$core$model$realm$Message$Type = new int[Message.Type.values().length];

	static {
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.SCREENSHOT.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.TEXT.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.IMAGE.ordinal()] = 3;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.CALL.ordinal()] = 4;
	}
}
