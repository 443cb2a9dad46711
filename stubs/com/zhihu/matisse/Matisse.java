// Stand-in for Matisse (not served by the registry): reads the picked images' URIs from a
// picker's result intent.
package com.zhihu.matisse;

import android.content.Intent;
import android.net.Uri;
import java.util.ArrayList;
import java.util.List;

public final class Matisse {
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";

    private Matisse() {}

    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        // Missing extra gives an empty list; Matisse gives null.
        return uris == null ? new ArrayList<>() : uris;
    }
}
