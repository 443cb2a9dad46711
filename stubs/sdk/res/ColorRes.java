// Stand-in for the ad SDK's color resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package sdk.res;

public final class ColorRes {
    public static int tt_cancle_bg;
    public static int tt_divider;
    public static int tt_download_app_name;
    public static int tt_download_bar_background;
    public static int tt_download_bar_background_new;
    public static int tt_download_text_background;
    public static int tt_draw_btn_back;
    public static int tt_full_screen_skip_bg;
    public static int tt_header_font;
    public static int tt_heise3;
    public static int tt_listview;
    public static int tt_listview_press;
    public static int tt_rating_comment;
    public static int tt_rating_comment_vertical;
    public static int tt_rating_star;
    public static int tt_skip_red;
    public static int tt_ssxinbaise4;
    public static int tt_ssxinbaise4_press;
    public static int tt_ssxinheihui3;
    public static int tt_ssxinhongse1;
    public static int tt_ssxinmian1;
    public static int tt_ssxinmian11;
    public static int tt_ssxinmian15;
    public static int tt_ssxinmian6;
    public static int tt_ssxinmian7;
    public static int tt_ssxinmian8;
    public static int tt_ssxinxian11;
    public static int tt_ssxinxian11_selected;
    public static int tt_ssxinxian3;
    public static int tt_ssxinxian3_press;
    public static int tt_ssxinzi12;
    public static int tt_ssxinzi15;
    public static int tt_ssxinzi4;
    public static int tt_ssxinzi9;
    public static int tt_text_font;
    public static int tt_titlebar_background_dark;
    public static int tt_titlebar_background_ffffff;
    public static int tt_titlebar_background_light;
    public static int tt_trans_black;
    public static int tt_trans_half_black;
    public static int tt_transparent;
    public static int tt_video_player_text;
    public static int tt_video_player_text_withoutnight;
    public static int tt_video_playerbg_color;
    public static int tt_video_shadow_color;
    public static int tt_video_shaoow_color_fullscreen;
    public static int tt_video_time_color;
    public static int tt_video_traffic_tip_background_color;
    public static int tt_video_transparent;
    public static int tt_white;
}
