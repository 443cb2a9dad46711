/*
 * Sends a support inquiry, preferring a LINE official-account message and falling back to email.
 * send builds one plain-text report in Japanese, whatever the device language, from lines written
 * as "key: value": app, topic, device, user, opponent, error code and inquiry. If some activity
 * can handle the LINE link, the user must first accept a confirm dialog. Otherwise a mailto intent
 * with the same body plus a subject is started directly. Device data, the current user and the
 * client IP are read when send is called.
 */
package jp.bralevio.android.core.report

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import app.support.Device
import java.net.URLEncoder
import java.util.Locale
import jp.bralevio.android.core.AppConfig
import jp.bralevio.android.core.StringRes
import jp.bralevio.android.core.api.interceptor.HeaderInterceptor
import jp.bralevio.android.core.base.BaseView
import jp.bralevio.android.core.common.showConfirm
import jp.bralevio.android.core.interactor.UserInteractor
import jp.bralevio.android.core.model.realm.User

class InquiryLauncher(
    private val config: AppConfig,
    private val device: Device,
    private val userInteractor: UserInteractor,
    private val headerInterceptor: HeaderInterceptor,
) {

    /**
     * Resolves the app label through the given context, so a Japanese context yields the Japanese
     * label, then appends the device version name after one space.
     */
    private fun appLabelWithVersion(context: Context): String {
        val label = context.getString(context.applicationInfo.labelRes)
        return label + " " + device.versionName
    }

    fun send(
        context: Context,
        view: BaseView,
        topicRes: Int,
        errorCode: Int,
        inquiry: String = "",
        opponentId: Long? = null,
    ) {
        // The report text is always built from Japanese resources, whatever the device language.
        val jaContext = japaneseContext(context)
        val body = buildBody(jaContext, topicRes, errorCode, inquiry, opponentId)

        val lineIntent = buildLineIntent(body)

        // Both paths carry the same body. Only the email path adds a subject, and if no mail
        // activity resolves either, nothing is started.
        if (canResolve(lineIntent, context)) {
            showConfirmDialog(view) { context.startActivity(lineIntent) }
        } else {
            val subject = "${appLabelWithVersion(jaContext)}: ${jaContext.getString(topicRes)}"
            val mailIntent = buildMailIntent(subject, body)
            startFirstResolvable(context, mailIntent)
        }
    }

    private fun buildBody(
        context: Context,
        topicRes: Int,
        errorCode: Int,
        inquiry: String,
        opponentId: Long?,
    ): String {
        // The list order fixes the line order. OpponentId appears only for a non-null id, and
        // ErrorCode only for a non-zero code. UserID and UserName are always present, empty when
        // there is no current user, and so is the inquiry line. For example, with errorCode 0 and
        // opponentId 7 the body has ten lines.
        return (
            appInfoItems(context) +
            topicItems(context, topicRes) +
            deviceItems() +
            userItems(userInteractor.currentUser) +
            opponentIdItems(opponentId) +
            errorCodeItems(errorCode) +
            inquiryItems(inquiry)
        ).joinToString("\n") { (k, v) -> "$k: $v" }
    }

    private fun appInfoItems(context: Context): List<Pair<String, String>> = listOf("App" to appLabelWithVersion(context))

    private fun topicItems(context: Context, topicRes: Int): List<Pair<String, String>> =
        listOf("トピック" to context.getString(topicRes))

    private fun deviceItems(): List<Pair<String, String>> =
        listOf(
            "Device" to device.model,
            "OS" to device.osVersion,
            "UUID" to device.androidId,
            "IP Address" to headerInterceptor.clientIp,
        )

    private fun userItems(user: jp.bralevio.android.core.model.realm.User?): List<Pair<String, String>> =
        listOf(
            "UserID" to (user?.id?.toString() ?: ""),
            "UserName" to (user?.nickname ?: ""),
        )

    private fun opponentIdItems(opponentId: Long?): List<Pair<String, Long>> =
        if (opponentId == null) {
            emptyList()
        } else {
            listOf("OpponentId" to opponentId)
        }

    private fun errorCodeItems(errorCode: Int): List<Pair<String, String>> =
        if (errorCode == 0) emptyList() else listOf("ErrorCode" to errorCode.toString())

    private fun inquiryItems(inquiry: String): List<Pair<String, String>> = listOf("お問い合わせ内容" to inquiry)

    private fun japaneseContext(context: Context): Context {
        // Copies the configuration so the caller's context is left unchanged; only the derived
        // context resolves resources as Japanese.
        val ja = Configuration(context.resources.configuration)
        ja.setLocale(Locale.JAPANESE)
        return context.createConfigurationContext(ja)
    }

    private fun buildLineIntent(message: String): Intent {
        // Any literal '%' becomes a space before encoding, and the encoder's '+' for a space is
        // rewritten as '%20'. So "a b" ends up as "a%20b" in the query part of the link.
        val encodedMessage = URLEncoder.encode(message.replace('%', ' '), "UTF-8")
            .replace("+", "%20")
        val scheme = "line://oaMessage/@${config.supportLineId}/?$encodedMessage"
        return Intent(Intent.ACTION_VIEW).setData(Uri.parse(scheme))
    }

    private fun buildMailIntent(subject: String, body: String): Intent {
        return Intent(Intent.ACTION_SENDTO)
            .setData(Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(config.supportEmail))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
    }

    private fun canResolve(intent: Intent, context: Context): Boolean {
        return intent.resolveActivity(context.packageManager) != null
    }

    private fun startFirstResolvable(context: Context, vararg intents: Intent): Boolean {
        val intent = intents.firstOrNull { canResolve(it, context) }
        if (intent != null) {
            context.startActivity(intent)
            return true
        }
        return false
    }

    private fun showConfirmDialog(view: BaseView, onOk: () -> Unit) {
        // Only the top-left button runs onOk and opens LINE; the bottom-right button is given no
        // action here.
        view.sharedState.showConfirm(
            titleRes = StringRes.inquiry_line_dialog_title,
            textRes = StringRes.inquiry_line_dialog_message,
            topLeftRes = StringRes.dialog_button_primary,
            bottomRightRes = StringRes.dialog_button_secondary,
            onTopLeft = onOk,
        )
    }
}
