package jp.bralevio.android.core.maintenance

import l.g0
import l.z

class FeatureMaintenanceInterceptor(private val maintenance: FeatureMaintenance) : z {

    override fun intercept(chain: z.a): g0 {
        val request = chain.b()
        // A request is blocked when its URL path contains "/" plus any listed feature's path
        // anywhere, so "/posts" also matches "/posts_archive".
        val isTargetPath = maintenance.features.any { feature ->
            request.j().d().contains("/${feature.path}")
        }
        if (isTargetPath) {
            // Thrown instead of proceeding, so no network call is made for a blocked feature.
            throw FeatureMaintenanceException()
        }
        return chain.a(request)
    }
}
