// Stand-in for the ad SDK's style resource-id holder that the bundled R class reads: the SDK and its
// resources are not to be had, so every id is 0 (no resource).
package sdk.res;

public final class StyleRes {
    public static int EditTextStyle;
    public static int Theme_Dialog_TTDownload;
    public static int Theme_Dialog_TTDownloadOld;
    public static int quick_option_dialog;
    public static int tt_Widget_ProgressBar_Horizontal;
    public static int tt_back_view;
    public static int tt_custom_dialog;
    public static int tt_dislikeDialog;
    public static int tt_dislikeDialogAnimation;
    public static int tt_dislikeDialog_new;
    public static int tt_privacy_dialogTheme;
    public static int tt_ss_popup_toast_anim;
    public static int tt_wg_insert_dialog;
    public static int tt_widget_gifView;
}
