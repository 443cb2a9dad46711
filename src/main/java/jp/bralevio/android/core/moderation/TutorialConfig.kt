/*
 * Builds the ordered list of tutorial pages.
 */
package jp.bralevio.android.core.moderation

import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.model.TutorialPage

class TutorialConfig {
    constructor(
        featureConfig: FeatureConfig,
        pageTalkNow: TutorialPage,
        pageChatAnytime: TutorialPage,
        pageCallEasy: TutorialPage,
    ) {
        this.featureConfig = featureConfig
        // The list always has three slots, and the call page is null when calls are disabled, so
        // readers have to skip null entries.
        this.pages = listOf(
            pageTalkNow,
            pageChatAnytime,
            pageCallEasy.takeIf { featureConfig.isCallEnabled },
        )
    }

    private val featureConfig: FeatureConfig

    val pages: List<TutorialPage?>
}
