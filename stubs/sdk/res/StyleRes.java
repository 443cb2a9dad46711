// Stand-in for the Pangle ad SDK's style resource-id holder that its bundled R class reads: each id
// is the app's own plain resource of that name (res/values/pangle.xml and the tt_* files).
package sdk.res;

public final class StyleRes {
    public static final int EditTextStyle = com.drademex.marinchat.R.style.EditTextStyle;
    public static final int Theme_Dialog_TTDownload = com.drademex.marinchat.R.style.Theme_Dialog_TTDownload;
    public static final int Theme_Dialog_TTDownloadOld = com.drademex.marinchat.R.style.Theme_Dialog_TTDownloadOld;
    public static final int quick_option_dialog = com.drademex.marinchat.R.style.quick_option_dialog;
    public static final int tt_Widget_ProgressBar_Horizontal = com.drademex.marinchat.R.style.tt_Widget_ProgressBar_Horizontal;
    public static final int tt_back_view = com.drademex.marinchat.R.style.tt_back_view;
    public static final int tt_custom_dialog = com.drademex.marinchat.R.style.tt_custom_dialog;
    public static final int tt_dislikeDialog = com.drademex.marinchat.R.style.tt_dislikeDialog;
    public static final int tt_dislikeDialogAnimation = com.drademex.marinchat.R.style.tt_dislikeDialogAnimation;
    public static final int tt_dislikeDialog_new = com.drademex.marinchat.R.style.tt_dislikeDialog_new;
    public static final int tt_privacy_dialogTheme = com.drademex.marinchat.R.style.tt_privacy_dialogTheme;
    public static final int tt_ss_popup_toast_anim = com.drademex.marinchat.R.style.tt_ss_popup_toast_anim;
    public static final int tt_wg_insert_dialog = com.drademex.marinchat.R.style.tt_wg_insert_dialog;
    public static final int tt_widget_gifView = com.drademex.marinchat.R.style.tt_widget_gifView;
}
