/*
 * Maps each FloatCallViewService.CallType ordinal to a switch case number: Voice is 1, Video is 2
 * and Match is 3. Any constant not listed would keep 0 and take the default branch.
 */
package jp.bralevio.android.core.call.floatingbutton;

// Ordinal lookup table for switches over FloatCallViewService.CallType.
public final class FloatCallModeSwitchMap {
	public static final int[] $SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType = new int[FloatCallViewService.CallType.values().length];

	static {
		$SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType[FloatCallViewService.CallType.Voice.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType[FloatCallViewService.CallType.Video.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType[FloatCallViewService.CallType.Match.ordinal()] = 3;
	}
}
