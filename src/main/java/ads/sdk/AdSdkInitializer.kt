package ads.sdk

import android.content.Context

object AdSdkInitializer {
    fun initialize(context: Context) {
        // Passes the caller's context straight through; no other setup is done here.
        f.g.b.b.a.a.a.a(context)
    }
}
