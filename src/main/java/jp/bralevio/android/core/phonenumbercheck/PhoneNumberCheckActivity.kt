/*
 * Collects a phone number, submits it with the picked country code, and on success opens the
 * submit screen under PHONE_NUMBER_CHECK. The description text holds two clickable spans, one for
 * the terms of use and one for the privacy policy. When the submit screen returns RESULT_OK, this
 * activity passes RESULT_OK on to its own caller and closes, so the whole flow unwinds together.
 */
package jp.bralevio.android.core.phonenumbercheck

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.common.RequestCode
import jp.bralevio.android.core.interactor.UserInteractor as UserRepository
import jp.bralevio.android.core.utils.ProgressTransformer
import jp.bralevio.common.text.withMarkedSpans
import jp.bralevio.common.text.withSpans
import jp.bralevio.common.view.setOnItemClick as onItemClick
import kotlinx.android.synthetic.main.activity_phone_number_check.*
import org.koin.android.ext.android.inject

/**
 * Activity for submitting a phone number for verification.
 */
class PhoneNumberCheckActivity : BaseActivity() {
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.phoneNumberCheck)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(StringRes.phoneNumberCheckTitle)
        
        // Wraps a callback in a ClickableSpan so both links are built the same way.
        val createLinkSpan = { action: () -> Unit ->
            object : ClickableSpan() {
                override fun onClick(widget: View) = action()
            }
        }
        // The terms-of-use span is applied through withSpans, and the privacy-policy span through
        // withMarkedSpans with '*' as the marker.
        textDescription.text = getString(
                StringRes.phoneNumberCheckDescription,
                getString(StringRes.coreAppName)
        ).withSpans(listOf(createLinkSpan(navigator::goTermsOfUse)))
                .withMarkedSpans(listOf(createLinkSpan(navigator::goPrivacyPolicy)), '*')
        // Without LinkMovementMethod, taps on the text never reach ClickableSpan.onClick.
        textDescription.movementMethod = LinkMovementMethod.getInstance()
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(StringRes.next).also {
            it.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            it.onItemClick(this::onNextClick)
        }
        return super.onCreateOptionsMenu(menu)
    }
    
    private val userInteractor by inject<UserRepository>()
    
    private fun onNextClick() {
        // Taps while elapsedTimer reports throttling are dropped, as are taps on an empty or
        // whitespace-only field.
        if (elapsedTimer.isThrottled()) return
        if (editPhoneNumber.text.isBlank()) return
        val countryCode = countryCodePicker.selectedCountryCodeWithPlus
        // Leading zeros are removed before joining with the code, so "+44" and "07700" become
        // "+447700".
        val phoneNumber = editPhoneNumber.text.toString().trimStart('0')
        // The callbacks run on the main thread because both of them touch the UI.
        addDisposable(
                userInteractor.submitPhoneNumber(countryCode + phoneNumber)
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(ProgressTransformer<Unit>(this))
                        .subscribe(
                                Action {
                                    // Only the country code is passed on, together with the
                                    // request code that onActivityResult checks.
                                    navigator.openPhoneNumberSubmit(countryCode, RequestCode.PHONE_NUMBER_CHECK)
                                },
                                {
                                    // Any submission error shows the same single message.
                                    sharedState.showMessageResource(StringRes.phoneNumberCheckError)
                                })
        )
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code or result code are ignored, and the screen stays
        // open.
        if (requestCode == RequestCode.PHONE_NUMBER_CHECK.code && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
