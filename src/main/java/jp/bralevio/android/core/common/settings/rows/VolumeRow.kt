/*
 * Carries a volume row's title, current percentage and change callback.
 */
package jp.bralevio.android.core.common.settings.rows

class VolumeRow(
    val titleRes: Int,
    val volumePercentage: Int,
    val onVolumePercentageChange: (Int) -> Unit
)
