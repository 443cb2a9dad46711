package com.drademex.marinchat.datastore

import android.content.Context
import f.e.a.c

/**
 * Preferences store for this app; each property is delegated to the base class by u().
 */
class MyPreferences(context: Context) : c(context) {
    var splashAnimationLastPlayedMillis: Long by u() //スプラッシュアニメの最終再生日時
}
