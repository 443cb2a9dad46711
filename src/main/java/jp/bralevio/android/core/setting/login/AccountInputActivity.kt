/*
 * Hosts an AccountInputFragment for one input mode taken from the intent arguments, and provides
 * its save action from the toolbar. The fragment reports validity through onValidationChanged,
 * which enables or disables the save item. It finishes the activity through onSuccess. The save
 * item calls submit on the fragment it finds by tag.
 */
package jp.bralevio.android.core.setting.login

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import app.support.args
import app.support.withArgs
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.common.view.setOnItemClick as setMenuItemClick
import jp.bralevio.common.view.lazyNone as unsafeLazy

class AccountInputActivity : BaseActivity(), AccountInputFragment.Callbacks {
    /**
     * The mode is read from the intent the first time it is used and then kept.
     */
    private val inputMode: AccountInputFragment.Mode by unsafeLazy {
        intent.args<AccountInputFragment.Args>().mode
    }

    private var saveMenuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.activity_account_input)

        // Without an action bar the activity closes at once and no fragment is added.
        when (supportActionBar != null) {
            true -> {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                supportActionBar?.setTitle(inputMode.stringResId)

                val fragment = AccountInputFragment().apply {
                    withArgs(AccountInputFragment.Args(inputMode))
                }
                supportFragmentManager.beginTransaction().apply {
                    // The tag "fragment" is how save() finds this fragment later.
                    replace(ViewIds.fragmentContainer, fragment, "fragment")
                    commit()
                }
            }
            false -> {
                finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(StringRes.save).also {
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            it.setMenuItemClick {
                save()
            }
            it.setTitle(when (inputMode) {
                AccountInputFragment.Mode.SAVE_EMAIL -> StringRes.register
                AccountInputFragment.Mode.LOGIN_EMAIL -> StringRes.login
                AccountInputFragment.Mode.FORGOT_PASSWORD -> StringRes.send
                AccountInputFragment.Mode.UPDATE_ID,
                AccountInputFragment.Mode.UPDATE_EMAIL,
                AccountInputFragment.Mode.UPDATE_PASSWORD -> StringRes.save
            })
            // The save item starts disabled except for FORGOT_PASSWORD. For the other modes it
            // waits for onValidationChanged(true).
            it.isEnabled = (inputMode == AccountInputFragment.Mode.FORGOT_PASSWORD)
            saveMenuItem = it
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onValidationChanged(isValid: Boolean) {
        saveMenuItem?.isEnabled = isValid
    }

    override fun onSuccess() {
        finish()
    }

    /**
     * If no AccountInputFragment carries the tag, the cast gives null and the tap does nothing.
     */
    private fun save() {
        (supportFragmentManager.findFragmentByTag("fragment") as? AccountInputFragment)?.submit()
    }
}
