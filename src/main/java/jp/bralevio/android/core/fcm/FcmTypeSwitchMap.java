/*
 * Builds five ordinal-to-case tables in one static block: four indexed by NotificationType and one
 * by FloatCallViewService.CallType. Each constant's ordinal picks a slot that holds its case
 * number, and unset slots stay 0 so they fall to a default branch. The block keeps MESSAGE, REPLY
 * and FOOTPRINT in locals and reuses them across tables, so the same constant can carry a
 * different number in each table.
 */
package jp.bralevio.android.core.fcm;

import jp.bralevio.android.core.call.floatingbutton.FloatCallViewService;

// Ordinal lookup tables for switch statements over NotificationType and the floating call type.
public final class FcmTypeSwitchMap {
  public static final int[] $SwitchMap$jp$bralevio$android$core$fcm$FcmType = new int[NotificationType.values().length];
  public static final int[] $SwitchMap$jp$bralevio$android$core$fcm$FcmType$;
  public static final int[] $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$;
  public static final int[] $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$$;
  public static final int[] $SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType;

  static {
    // In this first table MESSAGE maps to 1, REPLY to 2 and FOOTPRINT to 3, and every other type
    // reads 0.
    NotificationType message = NotificationType.MESSAGE;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType[message.ordinal()] = 1;
    NotificationType reply = NotificationType.REPLY;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType[reply.ordinal()] = 2;
    NotificationType footprint = NotificationType.FOOTPRINT;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType[footprint.ordinal()] = 3;
    // Each table is allocated just before it is filled, with NotificationType.values().length
    // slots, so every NotificationType ordinal is in range. Here REPLY is 1 while in the first
    // table it is 2, so a case number only means something for the table it came from.
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$ = new int[NotificationType.values().length];
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[reply.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[NotificationType.LIKE.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[message.ordinal()] = 3;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[NotificationType.ACTIVITY.ordinal()] = 4;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[NotificationType.FOLLOW_ACCEPTED.ordinal()] = 5;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[footprint.ordinal()] = 6;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[NotificationType.FOLLOW.ordinal()] = 7;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$[NotificationType.FOLLOW_REQUEST.ordinal()] = 8;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$ = new int[NotificationType.values().length];
    // Only MESSAGE gets a case here. Every other NotificationType reads 0 and falls to the default branch.
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$[message.ordinal()] = 1;
    // MESSAGE is 1, and the voice and video call types are 2 and 3. For example, WEBRTC_CALL_VIDEO
    // reads 3 and LIKE reads 0.
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$$ = new int[NotificationType.values().length];
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$$[message.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$$[NotificationType.WEBRTC_CALL_VOICE.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$fcm$FcmType$$$[NotificationType.WEBRTC_CALL_VIDEO.ordinal()] = 3;
    // Sized from CallType, not NotificationType. Index it only with CallType ordinals, or it reads the
    // wrong slot or goes out of range.
    $SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType = new int[FloatCallViewService.CallType.values().length];
    // Voice, Video and Match get 1, 2 and 3 in the order written here, whatever their declaration
    // order in CallType.
    $SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType[FloatCallViewService.CallType.Voice.ordinal()] = 1;
    $SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType[FloatCallViewService.CallType.Video.ordinal()] = 2;
    $SwitchMap$jp$bralevio$android$core$call$floatingbutton$FloatCallViewService$CallType[FloatCallViewService.CallType.Match.ordinal()] = 3;
  }
}
