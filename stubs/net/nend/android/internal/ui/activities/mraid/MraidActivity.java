// Stand-in for the nend SDK's MRAID ad screen: it shows the ad's HTML in a WebView.
package net.nend.android.internal.ui.activities.mraid;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.webkit.WebView;

public class MraidActivity extends Activity {
    public static Bundle newBundle(String baseDir, String htmlPath, String htmlContent, ResultReceiver consoleReceiver) {
        Bundle bundle = new Bundle();
        bundle.putString("mraid_base_dir", baseDir);
        bundle.putString("mraid_html_path", htmlPath);
        bundle.putString("mraid_html_content", htmlContent);
        bundle.putParcelable("mraid_console_receiver", consoleReceiver);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.loadDataWithBaseURL("file://" + getIntent().getStringExtra("mraid_base_dir") + "/",
                getIntent().getStringExtra("mraid_html_content"), "text/html", "UTF-8", null);
        setContentView(webView);
    }
}
