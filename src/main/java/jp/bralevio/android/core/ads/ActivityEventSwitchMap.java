/*
 * Holds two int tables, each indexed by an enum constant's ordinal and holding a small case
 * number. A slot left unset stays 0, which a switch treats as no matching case. Both tables are
 * filled once, in the static block, when the class is first initialized.
 */
package jp.bralevio.android.core.ads;

// Ordinal lookup tables for switch statements over ActivityEvent and FeatureEvent.
public final class ActivityEventSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$ads$ActivityEvent = new int[ActivityEvent.values().length];
  public static final int[] $SwitchMap$jp$bralevio$android$core$ads$FeatureEvent;

  static {
    $SwitchMap$jp$bralevio$android$core$ads$ActivityEvent[ActivityEvent.PROFILE_VISIT.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$ads$ActivityEvent[ActivityEvent.CHAT_MESSAGE_SEND.ordinal()] = 2;
    // This table is sized and indexed by AnalyticsEvent, so a lookup must use an AnalyticsEvent
    // ordinal. USER_SEARCH reads 1, CHAT_ROOM_CREATE reads 2, and all others read 0.
    $SwitchMap$jp$bralevio$android$core$ads$FeatureEvent = new int[AnalyticsEvent.values().length];
    $SwitchMap$jp$bralevio$android$core$ads$FeatureEvent[AnalyticsEvent.USER_SEARCH.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$ads$FeatureEvent[AnalyticsEvent.CHAT_ROOM_CREATE.ordinal()] = 2;
  }
}
