/*
 * The first test walks the ID-card check from account settings through the guide, choosing the
 * card type, taking the photo and entering the birth date. It then checks the server's
 * verification record and the status page shown on the next visit. The second test puts a 2014
 * birth date on the server and checks that the main screen's blocking dialog leads to a support
 * inquiry on the ID-check topic. Activities are built by hand from intents captured by shadows,
 * and results are passed back with `receiveResult`.
 */
package jp.bralevio.android.core.idcardcheck

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.drademex.marinchat.AppTesting
import com.drademex.marinchat.AppTesting.server
import com.drademex.marinchat.R
import com.drademex.marinchat.main.MainActivity
import jp.bralevio.android.core.idcardcheck.submit.IdCardCheckSubmitActivity
import jp.bralevio.android.core.model.ReportTopic
import jp.bralevio.android.core.report.ReportInquiryActivity
import jp.bralevio.android.core.newsetting.account.AccountSettingsActivity
import app.card.IdCardType
import app.support.getArgs
import jp.bralevio.idcardcheck.camera.IdCardCheckCameraActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IdCardCheckTest {

    /**
     * A depth-first search that returns the first `TextView`, in child order, whose text equals
     * `text`, or null if there is none.
     */
    private fun find(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** Taps the row or button showing [text] in the dialog on top. */
    private fun tap(text: String) {
        // Waits until some dialog shows the text.
        AppTesting.waitFor("'$text' on screen") { AppTesting.dialogWith(text) != null }
        var view = find(AppTesting.dialogWith(text)!!.window!!.decorView, text)!!
        // Climbs to the nearest ancestor that has a click listener, because the text view itself
        // is often not clickable. It stops at the root if none is found.
        while (!view.hasOnClickListeners() && view.parent is View) view = view.parent as View
        view.performClick()
        AppTesting.settle()
    }

    @Test
    fun theCardIsChosenPhotographedDatedAndSentThenTheStatusShowsItIsChecked() {
        val me = AppTesting.signUp()
        val app = RuntimeEnvironment.getApplication()
        // Granting camera and storage up front lets permission checks pass without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val settings = AppTesting.launch(AccountSettingsActivity::class.java).get()
        settings.openIdCardCheck()
        var next: android.content.Intent? = null
        // The lambda saves the started intent into `next` as a side effect.
        AppTesting.waitFor("the guide") { shadowOf(settings).nextStartedActivity?.also { next = it } != null }
        val guide = Robolectric.buildActivity(IdCardCheckGuideActivity::class.java, next).setup().get()
        guide.findViewById<View>(R.id.buttonStart).performClick()

        val submit = Robolectric.buildActivity(IdCardCheckSubmitActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        val apply = submit.findViewById<TextView>(R.id.buttonIdCardCheckApply)
        submit.findViewById<View>(R.id.textIdCardCheckCardTypeValue).performClick()
        tap(submit.getString(IdCardType.DriverLicense.titleRes))
        // Once a card type is chosen, the apply button is enabled.
        assertTrue(apply.isEnabled)
        apply.performClick()
        tap(submit.getString(R.string.msg_id_card_photo_ok))

        val cameraIntent = shadowOf(submit).nextStartedActivity
        val camera = Robolectric.buildActivity(IdCardCheckCameraActivity::class.java, cameraIntent).setup().get()
        // The test writes a 64x40 JPEG itself to the file path named in the camera activity's
        // Args.
        val photo = File(cameraIntent.getArgs<IdCardCheckCameraActivity.Args>().imageFilePath)
        photo.outputStream().use { Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The camera's own child activity returns `RESULT_OK`. The camera's resulting code and
        // intent are then forwarded to the submit screen.
        shadowOf(camera).receiveResult(shadowOf(camera).nextStartedActivity, Activity.RESULT_OK, null)
        shadowOf(submit).receiveResult(cameraIntent, shadowOf(camera).resultCode, shadowOf(camera).resultIntent)
        AppTesting.waitFor("the photo step") { submit.findViewById<View>(R.id.layoutEditPhoto).visibility == View.VISIBLE }
        apply.performClick()

        submit.findViewById<EditText>(R.id.editIdCardCheckDateYear).setText("2015")
        submit.findViewById<EditText>(R.id.editIdCardCheckDateMonth).setText("3")
        submit.findViewById<EditText>(R.id.editIdCardCheckDateDay).setText("2")
        // With year 2015, apply stays disabled. Changing only the year to 1990 enables it.
        assertTrue(!apply.isEnabled)
        submit.findViewById<EditText>(R.id.editIdCardCheckDateYear).setText("1990")
        assertTrue(apply.isEnabled)
        apply.performClick()
        // Apply is clicked twice in a row before the success dialog is expected.
        apply.performClick()

        val sentTitle = submit.getString(R.string.id_card_check_success_title)
        AppTesting.waitFor("the success dialog") { AppTesting.dialogWith(sentTitle) != null }
        (AppTesting.dialogWith(sentTitle) as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppTesting.settle()
        // After the dialog is confirmed, the submit screen finishes with `RESULT_OK`.
        assertEquals(Activity.RESULT_OK, shadowOf(submit).resultCode)
        // Exactly one verification record must exist. `single()` throws on zero or several.
        val sent = synchronized(server.state) { server.state.idVerifications.values.single() }
        assertEquals("driver_license", sent["card_type"].asString)
        // Year 1990, month 3 and day 2 are sent zero-padded as "1990-03-02".
        assertEquals("1990-03-02", sent["birth_date"].asString)
        assertEquals(me.uuid, sent["uuid"].asString)

        // Once a check has been sent, the same entry leads to the status page instead of the
        // guide.
        settings.openIdCardCheck()
        AppTesting.waitFor("the status page") { shadowOf(settings).nextStartedActivity?.also { next = it } != null }
        assertEquals(IdCardCheckStatusActivity::class.java.name, next!!.component!!.className)
        val status = Robolectric.buildActivity(IdCardCheckStatusActivity::class.java, next).setup().get()
        AppTesting.settle()
        assertTrue(AppTesting.texts(status).contains(status.getString(R.string.id_card_check_status_checking_title)))
    }

    @Test
    fun aMinorsCheckedBirthDateBlocksTheLauncherWithTheCheckDialogThatLeadsToSupport() {
        val me = AppTesting.signUp()
        // A 2014 birth date set on the server makes this user a minor.
        synchronized(server.state) { server.state.users[me.id]!!.birthDate = "2014-05-01" }
        val launcher = AppTesting.launch(MainActivity::class.java)
        launcher.pause().resume()
        val main = launcher.get()
        AppTesting.waitFor("the ID-check dialog") { AppTesting.dialogWith(main.getString(R.string.goto_store)) != null }
        val dialog = AppTesting.dialogWith(main.getString(R.string.goto_store))!!
        // The contact and store buttons must be shown apart, not overlapping.
        AppTesting.assertShownApart(dialog.findViewById(R.id.buttonContactUs), dialog.findViewById(R.id.textGoYayApp))
        dialog.findViewById<View>(R.id.buttonContactUs).performClick()
        val inquiry = shadowOf(main).nextStartedActivity
        assertEquals(ReportInquiryActivity::class.java.name, inquiry.component!!.className)
        // The inquiry's `topic_id` extra carries `ID_CARD_CHECK`'s `stringId`. 0 is the default
        // when the extra is absent.
        assertEquals(ReportTopic.ID_CARD_CHECK.stringId, inquiry.getIntExtra("topic_id", 0))
    }
}
