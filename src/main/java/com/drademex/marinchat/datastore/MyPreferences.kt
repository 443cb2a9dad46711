package com.drademex.marinchat.datastore

import android.content.Context
import com.chibatching.kotpref.KotprefModel

/**
 * Preferences store for this app; each property is delegated to the base class by longPref().
 */
class MyPreferences(context: Context) : KotprefModel(context) {
    var splashAnimationLastPlayedMillis: Long by longPref() //スプラッシュアニメの最終再生日時
}
