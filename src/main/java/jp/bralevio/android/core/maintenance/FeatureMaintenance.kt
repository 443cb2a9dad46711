/*
 * Reads and writes maintenance state in CorePreferences on every access, with no local copy: the
 * features under maintenance and a flag for the whole server. runIfAvailable checks an action
 * against the feature list.
 */
package jp.bralevio.android.core.maintenance

import jp.bralevio.android.core.CorePreferences
import jp.bralevio.android.core.base.BaseView

class FeatureMaintenance(private val corePreferences: CorePreferences) {
    /**
     * Features currently under maintenance.
     */
    var features: List<Feature>
        get() = corePreferences.maintenancingFeatures
        set(value) {
            corePreferences.maintenancingFeatures = value
        }

    var isMaintenanceEnabled: Boolean
        get() = corePreferences.isServerMaintenancing
        set(value) {
            corePreferences.isServerMaintenancing = value
        }

    /**
     * With an empty list, no feature counts as under maintenance.
     */
    fun isFeatureUnderMaintenance(feature: Feature): Boolean {
        return feature in features
    }

    /**
     * doAfter runs only when the feature is available; otherwise the view shows its maintenance
     * screen.
     */
    fun runIfAvailable(view: BaseView, feature: Feature, doAfter: () -> Unit) {
        when {
            isFeatureUnderMaintenance(feature) -> {
                view.showMaintenance()
            }
            else -> doAfter.invoke()
        }
    }
}
