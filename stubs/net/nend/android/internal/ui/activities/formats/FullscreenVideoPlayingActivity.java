// Stand-in for the nend SDK's full-screen video screen: a plain placeholder showing the ad title.
package net.nend.android.internal.ui.activities.formats;

import android.app.Activity;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.TextView;
import net.nend.android.core.model.ads.AdData;

public class FullscreenVideoPlayingActivity extends Activity {
    public static Bundle newBundle(int playbackPosition, AdData adData, boolean fullscreen, ResultReceiver resultReceiver) {
        Bundle bundle = new Bundle();
        bundle.putInt("playback_position", playbackPosition);
        bundle.putParcelable("ad_data", adData);
        bundle.putBoolean("fullscreen", fullscreen);
        bundle.putParcelable("result_receiver", resultReceiver);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        AdData adData = getIntent().getParcelableExtra("ad_data");
        text.setText(adData != null ? adData.title : "");
        setContentView(text);
    }
}
