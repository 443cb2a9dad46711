package jp.bralevio.android.core.maintenance

import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.base.BaseView2

class FeatureMaintenance(private val corePreferences: CorePreferences) {
    /**
     * Features currently under maintenance.
     */
    var features: List<Feature>
        get() = corePreferences.maintenanceFeatures
        set(value) {
            corePreferences.maintenanceFeatures = value
        }

    var isMaintenanceEnabled: Boolean
        get() = corePreferences.isMaintenanceEnabled
        set(value) {
            corePreferences.isMaintenanceEnabled = value
        }

    fun isFeatureUnderMaintenance(feature: Feature): Boolean {
        return feature in features
    }

    /**
     * Runs doAfter only when the feature is not listed; otherwise the view shows the maintenance
     * notice instead.
     */
    fun runIfAvailable(view: BaseView2, feature: Feature, doAfter: () -> Unit) {
        when {
            isFeatureUnderMaintenance(feature) -> {
                view.showFeatureMaintenance()
            }
            else -> doAfter.invoke()
        }
    }
}
