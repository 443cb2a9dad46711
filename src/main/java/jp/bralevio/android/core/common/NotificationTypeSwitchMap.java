/*
 * Maps the ordinals of thirteen AdditionalSetting constants to case numbers 1 to 13, so a switch
 * can branch on the setting. Any constant not listed reads 0 and takes the default branch.
 */
package jp.bralevio.android.core.common;

import jp.bralevio.android.core.notificationsettings.AdditionalSetting;

// Ordinal lookup table for switches over AdditionalSetting.
public final class NotificationTypeSwitchMap {
	/**
	 * The length equals the number of AdditionalSetting constants, so indexing by any constant's
	 * ordinal stays within range.
	 */
	public static final int[] $SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key = new int[AdditionalSetting.values().length];

	static {
		// Case numbers follow the order of these stores, not the enum order. NOTIFICATION_CHAT
		// reads 1 at whatever ordinal it holds.
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_CHAT.ordinal()] = 1;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_FOLLOW.ordinal()] = 2;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_FOLLOW_ACCEPT.ordinal()] = 3;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_FOLLOW_REQUEST.ordinal()] = 4;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_FOOTPRINT.ordinal()] = 5;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_DAILY_SUMMARY.ordinal()] = 6;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_LIKE.ordinal()] = 7;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_PROFILE_SCREENSHOT.ordinal()] = 8;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.NOTIFICATION_REPLY.ordinal()] = 9;
		// Ordinals are read when the class initializes, so ALLOW_INCOMING_VOICE_CALLS still reads
		// 10 if the enum constants are reordered.
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.ALLOW_INCOMING_VOICE_CALLS.ordinal()] = 10;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.ALLOW_INCOMING_VIDEO_CALLS.ordinal()] = 11;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.MUTUAL_CHAT.ordinal()] = 12;
		$SwitchMap$jp$bralevio$android$core$preference$UserPreference$Key[AdditionalSetting.VIP_INVISIBLE_FOOTPRINT.ordinal()] = 13;
	}
}
