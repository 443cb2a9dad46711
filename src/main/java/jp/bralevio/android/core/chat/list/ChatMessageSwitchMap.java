/*
 * Maps Message.Type ordinals to case numbers 1 to 5, in the order CALL, IMAGE, SCREENSHOT, TEXT
 * and UNKNOWN. The numbering differs from the other Message.Type tables, so each table only
 * matches the switch that reads it.
 */
package jp.bralevio.android.core.chat.list;

import jp.bralevio.android.core.model.realm.Message;

// Ordinal lookup table for switches over Message.Type.
public final class ChatMessageSwitchMap {
	/**
	 * Sized from values().length when the class loads, so any constant missing from the stores
	 * below gets a slot that holds 0.
	 */
	public static final int[] $SwitchMap$jp$bralevio$android$core$model$realm$Message$Type = new int[Message.Type.values().length];

	static {
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.CALL.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.IMAGE.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.SCREENSHOT.ordinal()] = 3;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.TEXT.ordinal()] = 4;
		$SwitchMap$jp$bralevio$android$core$model$realm$Message$Type[Message.Type.UNKNOWN.ordinal()] = 5;
	}
}
