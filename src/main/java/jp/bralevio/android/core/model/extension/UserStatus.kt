/*
 * Joins the known parts of a user's status with " · " and drops the parts that are null. The age
 * is dropped when it is unset or when age filtering isn't supported, and an empty place is dropped
 * too. A male user aged 25 with an empty place gives the male label, then " · 25". The Context
 * overload only passes on its resources.
 */
package jp.bralevio.android.core.model.extension

import android.content.Context
import android.content.res.Resources
import jp.bralevio.android.core.FeatureConfig
import jp.bralevio.android.core.R
import jp.bralevio.android.core.model.Gender
import jp.bralevio.android.core.model.realm.User

/**
 * The line under a user's name: gender, age (where the app deals in ages) and place, each only
 * when known.
 */
fun User.statusText(resources: Resources, featureConfig: FeatureConfig): String =
    listOfNotNull(
        when (Gender.valueOf(gender ?: Gender.NONE.value)) {
            // A null gender is read as Gender.NONE's value, so it adds nothing to the line.
            Gender.MALE -> resources.getString(R.string.gender_male)
            Gender.FEMALE -> resources.getString(R.string.gender_female)
            Gender.NONE -> null
        },
        age?.takeIf { featureConfig.isAgeFilterSupported && it != User.AGE_UNSET }?.toString(),
        place?.takeIf { it.isNotEmpty() }
    ).joinToString(" · ")

fun User.statusText(context: Context, featureConfig: FeatureConfig) = statusText(context.resources, featureConfig)
