/*
 * Supplies the core library's ScreenNavigator with the intents for the screens it opens but leaves
 * to the app: settings, the main screen, account editing and invitation. Only the main intent
 * carries arguments.
 */
package com.drademex.marinchat.core

import android.content.Context
import android.content.Intent
import app.support.AppStoreLinks
import app.support.putArgs
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.common.ScreenNavigator
import jp.bralevio.android.core.setting.SettingsActivity
import jp.bralevio.android.core.setting.login.AccountEditActivity

/** The intents of the screens that the core library leaves to the app. */
class AppCoreService : ScreenNavigator.IntentFactory {

    override fun getSettingsIntent(partyFromConfig: Context, fromMain: Boolean): Intent =
        Intent(partyFromConfig, SettingsActivity::class.java)

    /**
     * The chosen tab travels in the intent as MainActivity.Args, put there by putArgs.
     */
    override fun getMainIntent(context: Context, mainTab: ScreenNavigator.MainTab): Intent =
        Intent(context, MainActivity::class.java).putArgs(MainActivity.Args(mainTab))

    /**
     * Account editing opens the core library's own activity with no extras.
     */
    override fun getAccountEditIntent(context: Context): Intent =
        Intent(context, AccountEditActivity::class.java)

    /** Shares the app's store page. */
    override fun getInviteIntent(context: Context): Intent =
        AppStoreLinks.getShareTextIntent(
            "https://play.google.com/store/apps/details?id=${context.packageName}"
        )
}
