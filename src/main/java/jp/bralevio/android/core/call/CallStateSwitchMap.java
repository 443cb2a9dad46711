/*
 * Builds four independent tables, each indexed by a CallController.CallState ordinal and holding
 * the case number a switch uses for that state. A state that a table does not list keeps the int
 * default 0, which sends a switch to its default branch. The static block runs once, on first use
 * of the class, and fills the tables in declaration order.
 */
package jp.bralevio.android.core.call;

// Ordinal lookup tables for several switches over CallController.CallState.
public final class CallStateSwitchMap {
	/**
	 * Sized by values().length, so every state has a slot. CONNECTED maps to 1, ACCEPTED to 2 and
	 * IDLE to 3, while a state such as INCOMING reads 0.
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
		// Each later final table has no initializer, so it is assigned exactly once here, before
		// its entries are written. The constants fetched above are reused rather than looked up
		// again.
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$ = new int[CallController.CallState.values().length];
		CallController.CallState incoming = CallController.CallState.INCOMING;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[incoming.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[CallController.CallState.OUTGOING.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[CallController.CallState.JOINING.ordinal()] = 3;
		// Case numbers belong to one table only: IDLE is 3 in the first table but 4 here, and 2 in
		// the next table.
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[idle.ordinal()] = 4;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[connected.ordinal()] = 5;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$[accepted.ordinal()] = 6;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$ = new int[CallController.CallState.values().length];
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$[incoming.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$[idle.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$ = new int[CallController.CallState.values().length];
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$[connected.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$[accepted.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$call$CallSession$State$$$[idle.ordinal()] = 3;
	}
}
