// Stand-in for the Pangle ad SDK's layout resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package sdk.res;

public final class LayoutRes {
    public static final int tt_activity_ttlandingpage = com.drademex.marinchat.R.layout.tt_activity_ttlandingpage;
    public static final int tt_activity_ttlandingpage_playable = com.drademex.marinchat.R.layout.tt_activity_ttlandingpage_playable;
    public static final int tt_activity_videolandingpage = com.drademex.marinchat.R.layout.tt_activity_videolandingpage;
    public static final int tt_activity_website = com.drademex.marinchat.R.layout.tt_activity_website;
    public static final int tt_backup_ad = com.drademex.marinchat.R.layout.tt_backup_ad;
    public static final int tt_backup_ad1 = com.drademex.marinchat.R.layout.tt_backup_ad1;
    public static final int tt_backup_ad2 = com.drademex.marinchat.R.layout.tt_backup_ad2;
    public static final int tt_backup_ad_round_top_right = com.drademex.marinchat.R.layout.tt_backup_ad_round_top_right;
    public static final int tt_backup_banner_layout1 = com.drademex.marinchat.R.layout.tt_backup_banner_layout1;
    public static final int tt_backup_banner_layout2 = com.drademex.marinchat.R.layout.tt_backup_banner_layout2;
    public static final int tt_backup_banner_layout3 = com.drademex.marinchat.R.layout.tt_backup_banner_layout3;
    public static final int tt_backup_banner_layout4 = com.drademex.marinchat.R.layout.tt_backup_banner_layout4;
    public static final int tt_backup_banner_layout4_video = com.drademex.marinchat.R.layout.tt_backup_banner_layout4_video;
    public static final int tt_backup_draw = com.drademex.marinchat.R.layout.tt_backup_draw;
    public static final int tt_backup_feed_horizontal = com.drademex.marinchat.R.layout.tt_backup_feed_horizontal;
    public static final int tt_backup_feed_img_group = com.drademex.marinchat.R.layout.tt_backup_feed_img_group;
    public static final int tt_backup_feed_img_small = com.drademex.marinchat.R.layout.tt_backup_feed_img_small;
    public static final int tt_backup_feed_vertical = com.drademex.marinchat.R.layout.tt_backup_feed_vertical;
    public static final int tt_backup_feed_video = com.drademex.marinchat.R.layout.tt_backup_feed_video;
    public static final int tt_backup_full_reward = com.drademex.marinchat.R.layout.tt_backup_full_reward;
    public static final int tt_backup_insert_layout1 = com.drademex.marinchat.R.layout.tt_backup_insert_layout1;
    public static final int tt_backup_insert_layout2 = com.drademex.marinchat.R.layout.tt_backup_insert_layout2;
    public static final int tt_backup_insert_layout2_3 = com.drademex.marinchat.R.layout.tt_backup_insert_layout2_3;
    public static final int tt_backup_insert_layout2_image_1_1 = com.drademex.marinchat.R.layout.tt_backup_insert_layout2_image_1_1;
    public static final int tt_backup_insert_layout3 = com.drademex.marinchat.R.layout.tt_backup_insert_layout3;
    public static final int tt_backup_insert_layout3_2_image_191_1 = com.drademex.marinchat.R.layout.tt_backup_insert_layout3_2_image_191_1;
    public static final int tt_backup_insert_layout3_2_image_1_1 = com.drademex.marinchat.R.layout.tt_backup_insert_layout3_2_image_1_1;
    public static final int tt_browser_download_layout = com.drademex.marinchat.R.layout.tt_browser_download_layout;
    public static final int tt_browser_titlebar = com.drademex.marinchat.R.layout.tt_browser_titlebar;
    public static final int tt_browser_titlebar_for_dark = com.drademex.marinchat.R.layout.tt_browser_titlebar_for_dark;
    public static final int tt_custom_dailog_layout = com.drademex.marinchat.R.layout.tt_custom_dailog_layout;
    public static final int tt_dialog_listview_item = com.drademex.marinchat.R.layout.tt_dialog_listview_item;
    public static final int tt_dislike_dialog_layout = com.drademex.marinchat.R.layout.tt_dislike_dialog_layout;
    public static final int tt_insert_ad_layout = com.drademex.marinchat.R.layout.tt_insert_ad_layout;
    public static final int tt_install_dialog_layout = com.drademex.marinchat.R.layout.tt_install_dialog_layout;
    public static final int tt_native_video_ad_view = com.drademex.marinchat.R.layout.tt_native_video_ad_view;
    public static final int tt_native_video_img_cover_layout = com.drademex.marinchat.R.layout.tt_native_video_img_cover_layout;
    public static final int tt_pangle_ad_banner_layout_600_150 = com.drademex.marinchat.R.layout.tt_pangle_ad_banner_layout_600_150;
    public static final int tt_pangle_ad_banner_layout_600_300 = com.drademex.marinchat.R.layout.tt_pangle_ad_banner_layout_600_300;
    public static final int tt_pangle_ad_instersitial_layout_2_3 = com.drademex.marinchat.R.layout.tt_pangle_ad_instersitial_layout_2_3;
    public static final int tt_pangle_ad_instersitial_layout_3_2 = com.drademex.marinchat.R.layout.tt_pangle_ad_instersitial_layout_3_2;
    public static final int tt_pangle_ad_instersitial_layout_3_2_1_1 = com.drademex.marinchat.R.layout.tt_pangle_ad_instersitial_layout_3_2_1_1;
    public static final int tt_pangle_native_image_video_layout = com.drademex.marinchat.R.layout.tt_pangle_native_image_video_layout;
    public static final int tt_privacy_dialog = com.drademex.marinchat.R.layout.tt_privacy_dialog;
    public static final int tt_splash_view = com.drademex.marinchat.R.layout.tt_splash_view;
    public static final int tt_video_ad_cover_layout = com.drademex.marinchat.R.layout.tt_video_ad_cover_layout;
    public static final int tt_video_detail_layout = com.drademex.marinchat.R.layout.tt_video_detail_layout;
    public static final int tt_video_draw_btn_layout = com.drademex.marinchat.R.layout.tt_video_draw_btn_layout;
    public static final int tt_video_play_layout_for_live = com.drademex.marinchat.R.layout.tt_video_play_layout_for_live;
    public static final int tt_video_traffic_tip = com.drademex.marinchat.R.layout.tt_video_traffic_tip;
    public static final int tt_video_traffic_tips_layout = com.drademex.marinchat.R.layout.tt_video_traffic_tips_layout;
}
