package jp.bralevio.android.core.call;

// Ordinal lookup table for switches over the call direction states.
public final class CallDirectionSwitchMap {
	/**
	 * Only OUTGOING and INCOMING get case numbers. Every other state reads 0 and matches no case.
	 */
	public static final int[] $SwitchMap$jp$bralevio$android$core$call$CallSession$State = new int[CallController.CallState.values().length];

	static {
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State[CallController.CallState.OUTGOING.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State[CallController.CallState.INCOMING.ordinal()] = 2;
	}
}
