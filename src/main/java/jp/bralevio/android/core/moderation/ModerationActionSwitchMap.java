/*
 * Assigns case numbers 1 to 6 to six ProfileMenuItem constants: post remove and report, profile
 * block and report, and voice and video calls.
 */
package jp.bralevio.android.core.moderation;

import jp.bralevio.android.core.common.ProfileMenuItem;

// Ordinal lookup table for switch statements over ModerationActionType.
public final class ModerationActionSwitchMap {
  /**
   * The array is sized by ProfileMenuItem.values().length and indexed by ProfileMenuItem ordinals,
   * so lookups must use a ProfileMenuItem. Items not listed read 0.
   */
  public static final int[] $SwitchMap$jp$bralevio$android$core$common$ModerationActionType = new int[ProfileMenuItem.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$common$ModerationActionType[ProfileMenuItem.POST_REMOVE.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$common$ModerationActionType[ProfileMenuItem.POST_REPORT.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$common$ModerationActionType[ProfileMenuItem.PROFILE_BLOCK.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$common$ModerationActionType[ProfileMenuItem.PROFILE_REPORT.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$common$ModerationActionType[ProfileMenuItem.CALL_VOICE.ordinal()] = 5;
    $SwitchMap$jp$bralevio$android$core$common$ModerationActionType[ProfileMenuItem.CALL_VIDEO.ordinal()] = 6;
  }
}
