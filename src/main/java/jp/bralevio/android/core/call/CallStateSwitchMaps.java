/*
 * Fills four tables keyed by CallController.CallState ordinal, each giving the case number for one
 * switch. A state left out of a table reads 0, which a switch treats as its default branch. The
 * single static block runs on first use of the class and sets every table before any field can be
 * read.
 */
package jp.bralevio.android.core.call;

// Ordinal lookup tables for several switches over CallController.CallState.
public final class CallStateSwitchMaps {
	/**
	 * Has one slot per state because it is sized by values().length. In this table CONNECTED,
	 * ACCEPTED and IDLE read 1, 2 and 3, and any other state reads 0.
	 */
	public static final int[] $SwitchMap$jp$bralevio$android$core$call$CallSession$State = new int[CallController.CallState.values().length];
	public static final int[] $SwitchMap$jp$bralevio$android$core$call$CallSession$State$;
	public static final int[] $SwitchMap$jp$bralevio$android$core$call$CallSession$State$$;
	public static final int[] $SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$;

	static {
		CallController.CallState connected = CallController.CallState.CONNECTED;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State[connected.ordinal()] = 1;
		CallController.CallState accepted = CallController.CallState.ACCEPTED;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State[accepted.ordinal()] = 2;
		CallController.CallState idle = CallController.CallState.IDLE;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State[idle.ordinal()] = 3;
		// This table must be allocated before the stores below write into it. It lists all six
		// shown states, INCOMING through ACCEPTED, as 1 to 6.
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$ = new int[CallController.CallState.values().length];
		CallController.CallState incoming = CallController.CallState.INCOMING;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[incoming.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[CallController.CallState.OUTGOING.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[CallController.CallState.JOINING.ordinal()] = 3;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[idle.ordinal()] = 4;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[connected.ordinal()] = 5;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[accepted.ordinal()] = 6;
		// Only INCOMING (1) and IDLE (2) are set here. OUTGOING, JOINING, CONNECTED and ACCEPTED
		// stay 0 and take the default branch.
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$ = new int[CallController.CallState.values().length];
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$[incoming.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$[idle.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$ = new int[CallController.CallState.values().length];
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$[connected.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$[accepted.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$[idle.ordinal()] = 3;
	}
}
