/*
 * Sets up an MRAID ad backed by a local HTML file in NORMAL mode, makes the inherited Intent
 * builder public, and derives the index file name from an ad id.
 */
package net.nend.android.mraid;

import android.content.Context;
import android.content.Intent;
import android.os.ResultReceiver;

import java.io.File;

import net.nend.android.core.model.ads.AdObject;
import net.nend.android.text.TextCleaner;

public class MraidAdFile extends MraidAdBase {

    public MraidAdFile(File htmlFile, String htmlContent, ResultReceiver actionReceiver) {
        this.htmlFile = htmlFile;
        this.actionReceiver = actionReceiver;
        // Keeps what TextCleaner.extractFirst returns for the content rather than the raw string.
        this.htmlContent = TextCleaner.extractFirst(htmlContent);
        this.executionMode = ExecutionMode.NORMAL;
    }

    /**
     * For example, adId 42 gives "42_mraid_index.html".
     */
    public static String indexFileName(long adId) {
        return adId + "_mraid_index.html";
    }

    public <MraidAd extends AdObject> Intent createLaunchIntent(Context context, MraidAd ad, int spotId) {
        return super.createIntent(context, ad, spotId);
    }

}
