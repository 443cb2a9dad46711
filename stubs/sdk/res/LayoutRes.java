// Stand-in for the ad SDK's layout resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package sdk.res;

public final class LayoutRes {
    public static int tt_activity_ttlandingpage;
    public static int tt_activity_ttlandingpage_playable;
    public static int tt_activity_videolandingpage;
    public static int tt_activity_website;
    public static int tt_backup_ad;
    public static int tt_backup_ad1;
    public static int tt_backup_ad2;
    public static int tt_backup_ad_round_top_right;
    public static int tt_backup_banner_layout1;
    public static int tt_backup_banner_layout2;
    public static int tt_backup_banner_layout3;
    public static int tt_backup_banner_layout4;
    public static int tt_backup_banner_layout4_video;
    public static int tt_backup_draw;
    public static int tt_backup_feed_horizontal;
    public static int tt_backup_feed_img_group;
    public static int tt_backup_feed_img_small;
    public static int tt_backup_feed_vertical;
    public static int tt_backup_feed_video;
    public static int tt_backup_full_reward;
    public static int tt_backup_insert_layout1;
    public static int tt_backup_insert_layout2;
    public static int tt_backup_insert_layout2_3;
    public static int tt_backup_insert_layout2_image_1_1;
    public static int tt_backup_insert_layout3;
    public static int tt_backup_insert_layout3_2_image_191_1;
    public static int tt_backup_insert_layout3_2_image_1_1;
    public static int tt_browser_download_layout;
    public static int tt_browser_titlebar;
    public static int tt_browser_titlebar_for_dark;
    public static int tt_custom_dailog_layout;
    public static int tt_dialog_listview_item;
    public static int tt_dislike_dialog_layout;
    public static int tt_insert_ad_layout;
    public static int tt_install_dialog_layout;
    public static int tt_native_video_ad_view;
    public static int tt_native_video_img_cover_layout;
    public static int tt_pangle_ad_banner_layout_600_150;
    public static int tt_pangle_ad_banner_layout_600_300;
    public static int tt_pangle_ad_instersitial_layout_2_3;
    public static int tt_pangle_ad_instersitial_layout_3_2;
    public static int tt_pangle_ad_instersitial_layout_3_2_1_1;
    public static int tt_pangle_native_image_video_layout;
    public static int tt_privacy_dialog;
    public static int tt_splash_view;
    public static int tt_video_ad_cover_layout;
    public static int tt_video_detail_layout;
    public static int tt_video_draw_btn_layout;
    public static int tt_video_play_layout_for_live;
    public static int tt_video_traffic_tip;
    public static int tt_video_traffic_tips_layout;
}
