/*
 * Opens the mediation test suite screen for the given context whenever initialize runs.
 */
package ads.sdk

import android.content.Context
import com.google.android.ads.mediationtestsuite.MediationTestSuite

object AdSdkInitializer {
    fun initialize(context: Context) {
        MediationTestSuite.launch(context)
    }
}
