// Stand-in for the Pangle ad SDK's layout resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package f.d;

public final class LayoutRes {
    public static final int i = com.drademex.marinchat.R.layout.tt_activity_ttlandingpage;
    public static final int j = com.drademex.marinchat.R.layout.tt_activity_ttlandingpage_playable;
    public static final int k = com.drademex.marinchat.R.layout.tt_activity_videolandingpage;
    public static final int l = com.drademex.marinchat.R.layout.tt_activity_website;
    public static final int m = com.drademex.marinchat.R.layout.tt_backup_ad;
    public static final int n = com.drademex.marinchat.R.layout.tt_backup_ad1;
    public static final int o = com.drademex.marinchat.R.layout.tt_backup_ad2;
    public static final int p = com.drademex.marinchat.R.layout.tt_backup_ad_round_top_right;
    public static final int q = com.drademex.marinchat.R.layout.tt_backup_banner_layout1;
    public static final int r = com.drademex.marinchat.R.layout.tt_backup_banner_layout2;
    public static final int s = com.drademex.marinchat.R.layout.tt_backup_banner_layout3;
    public static final int t = com.drademex.marinchat.R.layout.tt_backup_banner_layout4;
    public static final int u = com.drademex.marinchat.R.layout.tt_backup_banner_layout4_video;
    public static final int v = com.drademex.marinchat.R.layout.tt_backup_draw;
    public static final int w = com.drademex.marinchat.R.layout.tt_backup_feed_horizontal;
    public static final int x = com.drademex.marinchat.R.layout.tt_backup_feed_img_group;
    public static final int y = com.drademex.marinchat.R.layout.tt_backup_feed_img_small;
    public static final int z = com.drademex.marinchat.R.layout.tt_backup_feed_vertical;
    public static final int A = com.drademex.marinchat.R.layout.tt_backup_feed_video;
    public static final int B = com.drademex.marinchat.R.layout.tt_backup_full_reward;
    public static final int C = com.drademex.marinchat.R.layout.tt_backup_insert_layout1;
    public static final int D = com.drademex.marinchat.R.layout.tt_backup_insert_layout2;
    public static final int E = com.drademex.marinchat.R.layout.tt_backup_insert_layout2_3;
    public static final int F = com.drademex.marinchat.R.layout.tt_backup_insert_layout2_image_1_1;
    public static final int G = com.drademex.marinchat.R.layout.tt_backup_insert_layout3;
    public static final int H = com.drademex.marinchat.R.layout.tt_backup_insert_layout3_2_image_191_1;
    public static final int I = com.drademex.marinchat.R.layout.tt_backup_insert_layout3_2_image_1_1;
    public static final int J = com.drademex.marinchat.R.layout.tt_browser_download_layout;
    public static final int K = com.drademex.marinchat.R.layout.tt_browser_titlebar;
    public static final int L = com.drademex.marinchat.R.layout.tt_browser_titlebar_for_dark;
    public static final int M = com.drademex.marinchat.R.layout.tt_custom_dailog_layout;
    public static final int N = com.drademex.marinchat.R.layout.tt_dialog_listview_item;
    public static final int O = com.drademex.marinchat.R.layout.tt_dislike_dialog_layout;
    public static final int P = com.drademex.marinchat.R.layout.tt_insert_ad_layout;
    public static final int Q = com.drademex.marinchat.R.layout.tt_install_dialog_layout;
    public static final int R = com.drademex.marinchat.R.layout.tt_native_video_ad_view;
    public static final int S = com.drademex.marinchat.R.layout.tt_native_video_img_cover_layout;
    public static final int T = com.drademex.marinchat.R.layout.tt_pangle_ad_banner_layout_600_150;
    public static final int U = com.drademex.marinchat.R.layout.tt_pangle_ad_banner_layout_600_300;
    public static final int V = com.drademex.marinchat.R.layout.tt_pangle_ad_instersitial_layout_2_3;
    public static final int W = com.drademex.marinchat.R.layout.tt_pangle_ad_instersitial_layout_3_2;
    public static final int X = com.drademex.marinchat.R.layout.tt_pangle_ad_instersitial_layout_3_2_1_1;
    public static final int Y = com.drademex.marinchat.R.layout.tt_pangle_native_image_video_layout;
    public static final int a0 = com.drademex.marinchat.R.layout.tt_privacy_dialog;
    public static final int b0 = com.drademex.marinchat.R.layout.tt_splash_view;
    public static final int f0 = com.drademex.marinchat.R.layout.tt_video_ad_cover_layout;
    public static final int g0 = com.drademex.marinchat.R.layout.tt_video_detail_layout;
    public static final int h0 = com.drademex.marinchat.R.layout.tt_video_draw_btn_layout;
    public static final int i0 = com.drademex.marinchat.R.layout.tt_video_play_layout_for_live;
    public static final int j0 = com.drademex.marinchat.R.layout.tt_video_traffic_tip;
    public static final int k0 = com.drademex.marinchat.R.layout.tt_video_traffic_tips_layout;
}
