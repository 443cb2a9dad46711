/*
 * Maps a TimelineType ordinal to a number: ALL reads 1, FOLLOWING 2, CONVERSATION 3 and HASHTAG 4,
 * and any other type reads 0.
 */
package jp.bralevio.android.core.timeline;

public final class TimelineTypeSwitchMap {
  /**
   * There is one slot per TimelineType constant, so an index by ordinal stays in bounds.
   */
  public static final int[] $SwitchMap$jp$bralevio$android$core$timeline$TimelineType = new int[TimelineType.values().length];

  static {
    $SwitchMap$jp$bralevio$android$core$timeline$TimelineType[TimelineType.ALL.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$timeline$TimelineType[TimelineType.FOLLOWING.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$timeline$TimelineType[TimelineType.CONVERSATION.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$timeline$TimelineType[TimelineType.HASHTAG.ordinal()] = 4;
  }
}
