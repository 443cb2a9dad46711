// Stand-in for the Pangle ad SDK's color resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package f.d;

public final class ColorRes {
    public static final int a = com.drademex.marinchat.R.color.tt_cancle_bg;
    public static final int b = com.drademex.marinchat.R.color.tt_divider;
    public static final int c = com.drademex.marinchat.R.color.tt_download_app_name;
    public static final int d = com.drademex.marinchat.R.color.tt_download_bar_background;
    public static final int e = com.drademex.marinchat.R.color.tt_download_bar_background_new;
    public static final int f = com.drademex.marinchat.R.color.tt_download_text_background;
    public static final int g = com.drademex.marinchat.R.color.tt_draw_btn_back;
    public static final int h = com.drademex.marinchat.R.color.tt_full_screen_skip_bg;
    public static final int i = com.drademex.marinchat.R.color.tt_header_font;
    public static final int j = com.drademex.marinchat.R.color.tt_heise3;
    public static final int k = com.drademex.marinchat.R.color.tt_listview;
    public static final int l = com.drademex.marinchat.R.color.tt_listview_press;
    public static final int m = com.drademex.marinchat.R.color.tt_rating_comment;
    public static final int n = com.drademex.marinchat.R.color.tt_rating_comment_vertical;
    public static final int o = com.drademex.marinchat.R.color.tt_rating_star;
    public static final int p = com.drademex.marinchat.R.color.tt_skip_red;
    public static final int q = com.drademex.marinchat.R.color.tt_ssxinbaise4;
    public static final int r = com.drademex.marinchat.R.color.tt_ssxinbaise4_press;
    public static final int s = com.drademex.marinchat.R.color.tt_ssxinheihui3;
    public static final int t = com.drademex.marinchat.R.color.tt_ssxinhongse1;
    public static final int u = com.drademex.marinchat.R.color.tt_ssxinmian1;
    public static final int v = com.drademex.marinchat.R.color.tt_ssxinmian11;
    public static final int w = com.drademex.marinchat.R.color.tt_ssxinmian15;
    public static final int x = com.drademex.marinchat.R.color.tt_ssxinmian6;
    public static final int y = com.drademex.marinchat.R.color.tt_ssxinmian7;
    public static final int z = com.drademex.marinchat.R.color.tt_ssxinmian8;
    public static final int A = com.drademex.marinchat.R.color.tt_ssxinxian11;
    public static final int B = com.drademex.marinchat.R.color.tt_ssxinxian11_selected;
    public static final int C = com.drademex.marinchat.R.color.tt_ssxinxian3;
    public static final int D = com.drademex.marinchat.R.color.tt_ssxinxian3_press;
    public static final int E = com.drademex.marinchat.R.color.tt_ssxinzi12;
    public static final int F = com.drademex.marinchat.R.color.tt_ssxinzi15;
    public static final int G = com.drademex.marinchat.R.color.tt_ssxinzi4;
    public static final int H = com.drademex.marinchat.R.color.tt_ssxinzi9;
    public static final int I = com.drademex.marinchat.R.color.tt_text_font;
    public static final int J = com.drademex.marinchat.R.color.tt_titlebar_background_dark;
    public static final int K = com.drademex.marinchat.R.color.tt_titlebar_background_ffffff;
    public static final int L = com.drademex.marinchat.R.color.tt_titlebar_background_light;
    public static final int M = com.drademex.marinchat.R.color.tt_trans_black;
    public static final int N = com.drademex.marinchat.R.color.tt_trans_half_black;
    public static final int O = com.drademex.marinchat.R.color.tt_transparent;
    public static final int P = com.drademex.marinchat.R.color.tt_video_player_text;
    public static final int Q = com.drademex.marinchat.R.color.tt_video_player_text_withoutnight;
    public static final int R = com.drademex.marinchat.R.color.tt_video_playerbg_color;
    public static final int S = com.drademex.marinchat.R.color.tt_video_shadow_color;
    public static final int T = com.drademex.marinchat.R.color.tt_video_shaoow_color_fullscreen;
    public static final int U = com.drademex.marinchat.R.color.tt_video_time_color;
    public static final int V = com.drademex.marinchat.R.color.tt_video_traffic_tip_background_color;
    public static final int W = com.drademex.marinchat.R.color.tt_video_transparent;
    public static final int X = com.drademex.marinchat.R.color.tt_white;
}
