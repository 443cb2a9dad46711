// Part of the Google Mobile Ads stand-in: the plain placeholder that a loaded ad shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {
    private AdPlaceholder() {}

    public static TextView create(Context context, String label) {
        TextView view = new TextView(context);
        view.setText(label);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.rgb(0xDD, 0xDD, 0xDD));
        view.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        view.setMinHeight(50);
        return view;
    }
}
