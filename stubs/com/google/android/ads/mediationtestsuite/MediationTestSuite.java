// Stand-in for Google's Mediation Test Suite: launching it shows a plain dialog listing the ad
// networks this build sets up (all stand-ins); nothing goes to a network.
package com.google.android.ads.mediationtestsuite;

import android.app.AlertDialog;
import android.content.Context;

public class MediationTestSuite {
    public static void launch(Context context) {
        // Only a static list dialog; the real suite opens its own testing screens.
        new AlertDialog.Builder(context)
                .setTitle("Mediation Test Suite")
                .setItems(new String[] {"AdMob", "Five", "Amazon APS", "Pangle", "AppLovin", "nend"}, null)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
