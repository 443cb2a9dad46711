// Stand-in for the Pangle ad SDK's style resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package f.d;

public final class StyleRes {
    public static final int a = com.drademex.marinchat.R.style.EditTextStyle;
    public static final int b = com.drademex.marinchat.R.style.Theme_Dialog_TTDownload;
    public static final int c = com.drademex.marinchat.R.style.Theme_Dialog_TTDownloadOld;
    public static final int d = com.drademex.marinchat.R.style.quick_option_dialog;
    public static final int e = com.drademex.marinchat.R.style.tt_Widget_ProgressBar_Horizontal;
    public static final int f = com.drademex.marinchat.R.style.tt_back_view;
    public static final int g = com.drademex.marinchat.R.style.tt_custom_dialog;
    public static final int h = com.drademex.marinchat.R.style.tt_dislikeDialog;
    public static final int i = com.drademex.marinchat.R.style.tt_dislikeDialogAnimation;
    public static final int j = com.drademex.marinchat.R.style.tt_dislikeDialog_new;
    public static final int k = com.drademex.marinchat.R.style.tt_privacy_dialogTheme;
    public static final int l = com.drademex.marinchat.R.style.tt_ss_popup_toast_anim;
    public static final int m = com.drademex.marinchat.R.style.tt_wg_insert_dialog;
    public static final int n = com.drademex.marinchat.R.style.tt_widget_gifView;
}
