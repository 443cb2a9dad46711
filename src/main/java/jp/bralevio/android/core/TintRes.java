/*
 * Gathers tintable drawable ids, one colour id and the spacing dimension ids from the core
 * module's R. Each field must be resolved as the resource type its R class names, not as a
 * drawable just because it sits here.
 */
package jp.bralevio.android.core;

// Resource ids of the core module's tintable icons and spacings.
public final class TintRes {
    public static final int ACCEPT_ICON = R.drawable.ACCEPT_ICON;
    public static final int block_24dp = R.drawable.block_24dp;
    public static final int call_hangup_off_24dp = R.drawable.call_hangup_off_24dp;
    public static final int call_hangup_on_24dp = R.drawable.call_hangup_on_24dp;
    public static final int call_mute_off_24dp = R.drawable.call_mute_off_24dp;
    public static final int call_mute_on_24dp = R.drawable.call_mute_on_24dp;
    public static final int call_off_16dp = R.drawable.call_off_16dp;
    public static final int call_video_on_24dp = R.drawable.call_video_on_24dp;
    public static final int call_voice_on_24dp = R.drawable.call_voice_on_24dp;
    /**
     * Unlike its neighbours this is a colour id, so it must be read as a colour.
     */
    public static final int captcha_button_background = R.color.captcha_button_background;
    public static final int darkTint = R.drawable.darkTint;
    public static final int followIcon = R.drawable.followIcon;
    public static final int ic_step_subtitle = R.drawable.ic_step_subtitle;
    public static final int ic_vip_feature_first = R.drawable.ic_vip_feature_first;
    public static final int ic_vip_feature_fourth = R.drawable.ic_vip_feature_fourth;
    public static final int ic_vip_feature_second = R.drawable.ic_vip_feature_second;
    public static final int ic_vip_feature_third = R.drawable.ic_vip_feature_third;
    /**
     * The ic… and icon… follow fields are distinct drawables; icFollow and iconFollow are not
     * aliases.
     */
    public static final int icFollow = R.drawable.icFollow;
    public static final int icFollowing = R.drawable.icFollowing;
    public static final int icFollowPending = R.drawable.icFollowPending;
    public static final int icFollowRequest = R.drawable.icFollowRequest;
    /**
     * iconFailure, iconSuccess and idCheckIcon are the ids ConfigModule passes to IconProvider.
     */
    public static final int iconFailure = R.drawable.iconFailure;
    public static final int iconFollow = R.drawable.iconFollow;
    public static final int iconFollowing = R.drawable.iconFollowing;
    public static final int iconFollowOther = R.drawable.iconFollowOther;
    public static final int iconFollowPending = R.drawable.iconFollowPending;
    public static final int iconFollowPrivate = R.drawable.iconFollowPrivate;
    public static final int iconSuccess = R.drawable.iconSuccess;
    public static final int idCheckBackground = R.drawable.idCheckBackground;
    public static final int idCheckIcon = R.drawable.idCheckIcon;
    public static final int lightTint = R.drawable.lightTint;
    public static final int phone_number_check = R.drawable.phone_number_check;
    public static final int placeholder = R.drawable.placeholder;
    public static final int placeholderTint = R.drawable.placeholderTint;
    public static final int REJECT_ICON = R.drawable.REJECT_ICON;
    public static final int remove_26dp = R.drawable.remove_26dp;
    public static final int report_24dp = R.drawable.report_24dp;
    /**
     * The spacing fields are dimension ids, to be read as sizes.
     */
    public static final int spacing_l = R.dimen.spacing_l;
    public static final int spacing_m = R.dimen.spacing_m;
    public static final int spacing_s = R.dimen.spacing_s;
    public static final int spacing_sm = R.dimen.spacing_sm;
    public static final int spacing_xs = R.dimen.spacing_xs;
}
