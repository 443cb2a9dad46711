/*
 * Small Android extension helpers for clicks, menu items, night mode, colors, tinted drawables,
 * package info, scaling, keyboards, dp conversion, dialogs and list scrolling, plus alias names
 * and a ViewUtils object that forwards static-style calls to them. Each throttled click helper
 * gives its listener one ElapsedTimer of its own. The Rx helpers tie a listener's lifetime to the
 * subscription. Every dp helper ends in Resources.dpToPx, and every tint helper ends in
 * Context.getTintedIcon.
 */
package jp.bralevio.common.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.util.StateSet
import android.view.MenuItem
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.date.ElapsedTimer
import io.reactivex.Completable
import io.reactivex.Observable
import kotlin.math.roundToInt

/**
 * LazyThreadSafetyMode.NONE takes no lock, so the value must only be read from one thread.
 */
fun <T> lazyNone(initializer: () -> T) =
    lazy(LazyThreadSafetyMode.NONE, initializer)

fun View.setOnClick(action: () -> Unit) =
    setOnClickListener { action() }

/**
 * Returns the item for chaining, and the listener returns true so the click counts as handled.
 */
fun MenuItem.setOnItemClick(action: () -> Unit) = apply {
    setOnMenuItemClickListener {
        action()
        true
    }
}

/**
 * The timer is created once per call and captured by the listener, so clicks on one view throttle
 * each other but not clicks on other views.
 */
fun View.setOnThrottledClick(action: () -> Unit) =
    ElapsedTimer().let { timer ->
        setOnClick { timer.runUnlessThrottled(action) }
    }

fun MenuItem.setOnThrottledItemClick(action: () -> Unit) =
    ElapsedTimer().let { timer ->
        setOnItemClick { timer.runUnlessThrottled(action) }
    }

/**
 * Masks uiMode down to its night bits so other mode flags don't matter, and a null configuration
 * gives false.
 */
val Resources.isDarkMode: Boolean
    get() = configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

/**
 * Resource id 0 means no string and yields null instead of a lookup.
 */
fun Context.getStringOrNull(@StringRes stringRes: Int) =
    stringRes.takeUnless { it == 0 }?.let { getString(stringRes) }

/**
 * Sets night mode for this delegate's component only, not for the whole app.
 */
fun AppCompatDelegate.applyDarkMode(nightMode: NightMode) =
    setLocalNightMode(nightMode.modeValue)

/**
 * Entries go in priority order (activated, then enabled, then the wildcard default), because
 * ColorStateList uses the first entry whose states match, and a null color drops its entry. For
 * example, passing only enabledColor gives two entries: enabled views get enabledColor, all others
 * defaultColor.
 */
fun createColorStateList(
    @ColorInt defaultColor: Int,
    @ColorInt enabledColor: Int? = null,
    @ColorInt activatedColor: Int? = null
): ColorStateList =
    listOf(
        intArrayOf(android.R.attr.state_activated) to activatedColor,
        intArrayOf(android.R.attr.state_enabled) to enabledColor,
        StateSet.WILD_CARD to defaultColor
    ).mapNotNull { (state, color) ->
        state to (color ?: return@mapNotNull null)
    }.toTypedArray().let { pairs ->
        ColorStateList(pairs.map { it.first }.toTypedArray(), pairs.map { it.second }.toIntArray())
    }

/**
 * Resolves through the context's theme, while getResourcesColor below passes a null theme.
 */
@ColorInt
fun Context.getContextColor(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

@ColorInt
fun Resources.getResourcesColor(@ColorRes colorRes: Int) =
    ResourcesCompat.getColor(this, colorRes, null)

@ColorInt
fun View.getViewColor(@ColorRes colorRes: Int) = context.getContextColor(colorRes)

@ColorInt
fun androidx.fragment.app.Fragment.getFragmentColor(@ColorRes colorRes: Int) =
    resources.getResourcesColor(colorRes)

// Halves the color's current alpha
@ColorInt
fun withAlpha(@ColorInt color: Int) =
    ColorUtils.setAlphaComponent(color, (color shr 24 and 0xff) / 2)

/**
 * Returns the drawable untinted when tintRes is 0, whatever the other tints are. Otherwise it
 * chooses the state list by which of checkedTintRes and uncheckedTintRes are set: checked maps to
 * the activated state and unchecked to the disabled state.
 */
fun Context.getTintedIcon(
    @DrawableRes iconRes: Int,
    @ColorRes tintRes: Int = 0,
    @ColorRes checkedTintRes: Int = 0,
    @ColorRes uncheckedTintRes: Int = 0
): Drawable {
    // Throws if AppCompatResources returns no drawable for iconRes.
    val drawable = AppCompatResources.getDrawable(this, iconRes)!!

    if (tintRes == 0) {
        return drawable
    }

    val colorStateList = when {
        checkedTintRes == 0 && uncheckedTintRes == 0 -> {
            ColorStateList.valueOf(getContextColor(tintRes))
        }

        // Activated views get checkedTintRes, and all others get tintRes.
        checkedTintRes != 0 && uncheckedTintRes == 0 -> {
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_activated),
                    StateSet.WILD_CARD
                ),
                intArrayOf(
                    getContextColor(checkedTintRes),
                    getContextColor(tintRes)
                )
            )
        }

        // Enabled views get tintRes, and disabled views fall to the wildcard and get
        // uncheckedTintRes.
        checkedTintRes == 0 && uncheckedTintRes != 0 -> {
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled),
                    StateSet.WILD_CARD
                ),
                intArrayOf(
                    getContextColor(tintRes),
                    getContextColor(uncheckedTintRes)
                )
            )
        }

        else -> {
            // Order matters here. A disabled but activated view fails both enabled entries and
            // gets uncheckedTintRes, and only an enabled, activated view gets checkedTintRes.
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_enabled, android.R.attr.state_activated),
                    intArrayOf(android.R.attr.state_enabled),
                    StateSet.WILD_CARD
                ),
                intArrayOf(
                    getContextColor(checkedTintRes),
                    getContextColor(tintRes),
                    getContextColor(uncheckedTintRes)
                )
            )
        }
    }

    // wrap and mutate give this drawable its own state, so the tint does not spread to other
    // drawables loaded from the same resource.
    return DrawableCompat.wrap(drawable).mutate().apply {
        DrawableCompat.setTintList(this, colorStateList)
    }
}

/**
 * Any failure in the package lookup yields 0 here, and "Unknown" from versionName below.
 */
val Context.versionCode: Int
    get() = runCatching {
        packageManager.getPackageInfo(packageName, 0).versionCode
    }.getOrElse { 0 }

val Context.versionName: String?
    get() = runCatching {
        packageManager.getPackageInfo(packageName, 0).versionName
    }.getOrElse { "Unknown" }

fun View.setScale(scale: Float): View {
    scaleX = scale
    scaleY = scale
    return this
}

/**
 * Scales both axes together, for example view.animateWithDuration(200).animateScale(1f).
 */
fun ViewPropertyAnimator.animateScale(scale: Float): ViewPropertyAnimator =
    scaleX(scale).scaleY(scale)

fun View.animateWithDuration(duration: Long): ViewPropertyAnimator =
    animate().setDuration(duration)

/**
 * Fetches the whole installed-application list on every call and compares package names exactly.
 */
fun Context.isAppInstalled(packageName: String): Boolean =
    packageManager.getInstalledApplications(0).any {
        it.packageName == packageName
    }

fun View.hideKeyboard() {
    // Does nothing when no InputMethodManager is available, and the window token ties the request
    // to this view's window.
    ContextCompat.getSystemService(context, InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * Works through the focused view, so with no focus it does nothing and returns null.
 */
fun Activity.hideKeyboardFromActivity() =
    currentFocus?.hideKeyboard()

fun Context.dpToPx(dpValue: Float) = resources.dpToPx(dpValue)

/**
 * Rounds to the nearest pixel, for example 1dp at density 2.625 gives 2.625, which rounds to 3.
 */
fun Resources.dpToPx(dpValue: Float) =
    (dpValue * displayMetrics.density).roundToInt()

fun View.dpToPx(dpValue: Float) = resources.dpToPx(dpValue)

fun androidx.fragment.app.Fragment.dpToPx(dpValue: Float) = resources.dpToPx(dpValue)

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

/**
 * Enables or disables the view and every view inside it.
 */
fun View.setEnabledState(enabled: Boolean) {
    // Recurses through every ViewGroup child depth first, and a plain view stops after its own
    // flag.
    isEnabled = enabled
    (this as? android.view.ViewGroup)?.let { group ->
        (0 until group.childCount).forEach { group.getChildAt(it).setEnabledState(enabled) }
    }
}

/**
 * Shows the dialog on subscribe and completes when it is dismissed; disposing dismisses it.
 */
fun Dialog.showAsCompletable(): Completable = Completable.create { emitter ->
    setOnDismissListener { emitter.onComplete() }
    // The dismiss listener set above replaces any set earlier on this dialog. Disposing dismisses
    // the dialog, which fires that listener, and RxJava ignores the onComplete then because the
    // emitter is already disposed.
    emitter.setCancellable { dismiss() }
    // Both hooks are set before show, so even an immediate dismiss completes the Completable.
    show()
}

/**
 * Emits each time a scroll leaves the list at its end, where it can scroll no further down.
 */
fun RecyclerView.scrolledToEnd(): Observable<Unit> = Observable.create { emitter ->
    val listener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // dy > 0 skips upward scrolls and the zero-delta call RecyclerView makes after layout,
            // and canScrollVertically(1) is false once no content is left below.
            if (dy > 0 && !recyclerView.canScrollVertically(1)) emitter.onNext(Unit)
        }
    }
    addOnScrollListener(listener)
    // Removing the listener on dispose stops emissions and releases the list's hold on the
    // emitter.
    emitter.setCancellable { removeOnScrollListener(listener) }
}

/**
 * Lets the view take the taps on it, so they don't reach the views beneath.
 */
fun View.prepareView() {
    isClickable = true
}

/**
 * Sets every part that is given: empty texts leave their button out, a null view leaves the
 * content to the message.
 */
fun AlertDialog.Builder.configureAlert(
    cancelable: Boolean,
    title: String,
    message: String,
    positiveButtonText: String,
    negativeButtonText: String,
    neutralButtonText: String,
    customView: View? = null,
    onPositiveButtonClick: () -> Unit = {},
    onNegativeButtonClick: () -> Unit = {},
    onNeutralButtonClick: () -> Unit = {}
): AlertDialog.Builder = apply {
    setCancelable(cancelable)
    if (title.isNotEmpty()) setTitle(title)
    if (message.isNotEmpty()) setMessage(message)
    customView?.let { setView(it) }
    // AlertDialog closes itself after a button click, so the callbacks need not dismiss it.
    if (positiveButtonText.isNotEmpty()) setPositiveButton(positiveButtonText) { _, _ -> onPositiveButtonClick() }
    if (negativeButtonText.isNotEmpty()) setNegativeButton(negativeButtonText) { _, _ -> onNegativeButtonClick() }
    if (neutralButtonText.isNotEmpty()) setNeutralButton(neutralButtonText) { _, _ -> onNeutralButtonClick() }
}

// Other names callers use for the helpers above.
fun Context.createStateDrawable(@DrawableRes iconRes: Int, @ColorRes tintRes: Int, @ColorRes activeTintRes: Int) =
    getTintedIcon(iconRes, tintRes, activeTintRes)
/**
 * Passes no state tints, so the drawable gets one color in every state.
 */
fun Context.createBackground(@DrawableRes drawableRes: Int, @ColorRes tintRes: Int) = getTintedIcon(drawableRes, tintRes)
fun View.onToggleClick(action: () -> Unit) = setOnClick(action)

/**
 * The helpers above in the form "ViewUtils.name(receiver, ...)", under each name that callers use.
 */
object ViewUtils {
    // Qualified with the package so it calls the top-level function and not this member.
    fun <T> lazyNone(initializer: () -> T) = jp.bralevio.common.view.lazyNone(initializer)
    fun <T> unsafeLazy(initializer: () -> T) = lazyNone(initializer)
    fun <T> lazyInit(initializer: () -> T) = lazyNone(initializer)
    fun <T> lazyFast(initializer: () -> T) = lazyNone(initializer)

    fun setOnClick(view: View, action: () -> Unit) = view.setOnClick(action)
    fun onClick(view: View, action: () -> Unit) = view.setOnClick(action)
    fun onViewClick(view: View, action: () -> Unit) = view.setOnClick(action)
    fun onTextClick(view: View, action: () -> Unit) = view.setOnClick(action)
    fun setOnLinkClick(view: View, action: () -> Unit) = view.setOnClick(action)
    fun setOnClickAction(view: View, action: () -> Unit) = view.setOnClick(action)
    fun setThrottledClickListener(view: View, action: () -> Unit) = view.setOnThrottledClick(action)
    fun <T : MenuItem> setOnItemClick(item: T, action: () -> Unit) = item.setOnItemClick(action)
    fun onMenuItemClick(item: MenuItem, action: () -> Unit) = item.setOnItemClick(action)

    fun isDarkMode(resources: Resources) = resources.isDarkMode
    fun isNightMode(resources: Resources) = resources.isDarkMode
    fun applyDarkMode(delegate: AppCompatDelegate, nightMode: NightMode) = delegate.applyDarkMode(nightMode)
    fun applyNightMode(delegate: AppCompatDelegate, nightMode: NightMode) = delegate.applyDarkMode(nightMode)

    fun getStringOrNull(context: Context, @StringRes stringRes: Int) = context.getStringOrNull(stringRes)
    @ColorInt fun getContextColor(context: Context, @ColorRes colorRes: Int) = context.getContextColor(colorRes)
    @ColorInt fun getColor(context: Context, @ColorRes colorRes: Int) = context.getContextColor(colorRes)
    @ColorInt fun getResourcesColor(resources: Resources, @ColorRes colorRes: Int) = resources.getResourcesColor(colorRes)
    @ColorInt fun getViewColor(view: View, @ColorRes colorRes: Int) = view.getViewColor(colorRes)
    @ColorInt fun colorOf(view: View, @ColorRes colorRes: Int) = view.getViewColor(colorRes)
    @ColorInt fun withHalfAlpha(@ColorInt color: Int) = withAlpha(color)

    // Forwards only the single-tint form, and state tints need the Context extension directly.
    fun getTintedIcon(context: Context, @DrawableRes iconRes: Int, @ColorRes tintRes: Int = 0) =
        context.getTintedIcon(iconRes, tintRes)
    fun tintedDrawable(context: Context, @DrawableRes iconRes: Int, @ColorRes tintRes: Int = 0) =
        context.getTintedIcon(iconRes, tintRes)
    fun loadDrawable(context: Context, @DrawableRes iconRes: Int, @ColorRes tintRes: Int = 0) =
        context.getTintedIcon(iconRes, tintRes)

    fun getVersionCode(context: Context) = context.versionCode
    fun getVersionName(context: Context) = context.versionName
    fun isAppInstalled(context: Context, packageName: String) = context.isAppInstalled(packageName)

    fun setScale(view: View, scale: Float) = view.setScale(scale)
    fun scaleTo(animator: ViewPropertyAnimator, scale: Float) = animator.animateScale(scale)
    fun animate(view: View, duration: Long) = view.animateWithDuration(duration)

    // The overload is picked by argument type, and all three end in Resources.dpToPx.
    fun dpToPx(context: Context, dpValue: Float) = context.dpToPx(dpValue)
    fun dpToPx(resources: Resources, dpValue: Float) = resources.dpToPx(dpValue)
    fun dpToPx(view: View, dpValue: Float) = view.dpToPx(dpValue)
}
