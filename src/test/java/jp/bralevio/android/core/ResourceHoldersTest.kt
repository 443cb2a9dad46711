/*
 * Checks that the holder objects, whose fields carry resource ids, point at the intended
 * resources, and that layouts inflate with the views the code looks up. The first test maps ids
 * back to entry names, or formats their strings with sample arguments. The second inflates every
 * layout listed in LayoutRes by reflection, and the third reaches views through synthetic
 * properties on an activity, a LayoutContainer and a plain inflated view. Inflation uses a context
 * wrapped in the app theme so theme attributes resolve.
 */
package jp.bralevio.android.core

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.activity_match_call.buttonHang
import kotlinx.android.synthetic.main.item_native_ad.buttonCallToAction
import kotlinx.android.synthetic.main.item_native_ad.viewAdMobNativeAd
import kotlinx.android.synthetic.main.layout_search.view.editSearch
import kotlinx.android.synthetic.main.my_activity_main.bottomNavigationView
import kotlinx.android.synthetic.main.my_activity_main.fab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceHoldersTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun holderMembersNameTheirResources() {
        val r = context.resources
        assertEquals("likers_count", r.getResourceEntryName(StringRes.likers_count))
        // The format argument 3 fills the count and gives "3 likes". The next line fills in a name
        // and the number 2.
        assertEquals("3 likes", r.getString(StringRes.likers_count, 3))
        assertEquals("Ana and 2 others liked your post", r.getString(StringRes.activityLikeMultiple, "Ana", 2))
        assertEquals(": ", r.getString(R.string.label_separator))
        assertEquals("textTitle", r.getResourceEntryName(ViewIds.textTitle))
        // getResourceName returns package:type/entry. Cutting at the first ':' leaves type/entry,
        // so these checks hold whichever package defines the resource while still checking the
        // type.
        assertEquals("layout/item_setting", r.getResourceName(LayoutRes.item_setting).substringAfter(':'))
        assertEquals("color/accent", r.getResourceName(ColorRes.accent).substringAfter(':'))
        // TintRes holds both a dimen and a drawable. Comparing the type part catches a member that
        // points at a same-named resource of another type.
        assertEquals("dimen/spacing_m", r.getResourceName(TintRes.spacing_m).substringAfter(':'))
        assertEquals("drawable/iconFollowing", r.getResourceName(TintRes.iconFollowing).substringAfter(':'))
        assertEquals("string/passport", r.getResourceName(app.card.CardStrings.passport).substringAfter(':'))
        assertEquals("layout/COOLDOWN_BUTTON", r.getResourceName(app.support.LayoutIds.COOLDOWN_BUTTON).substringAfter(':'))
        assertEquals("style/EditTextStyle", r.getResourceName(f.d.StyleRes.a).substringAfter(':'))
        assertEquals("Skip", r.getString(com.bytedance.sdk.openadsdk.component.draw.R.string.tt_txt_skip))
    }

    @Test
    fun holderLayoutsInflateWithTheirViews() {
        val inflater = LayoutInflater.from(context)
        // These hold views whose classes come with other areas' files.
        val waiting = setOf("activityWeb", "fragment_search_condition")
        // Each public field is read as a static int with getInt(null). Its name is the assertion
        // message, so a failing layout is named in the report.
        for (field in LayoutRes::class.java.fields) {
            if (field.name in waiting) continue
            assertNotNull(field.name, inflater.inflate(field.getInt(null), null, false))
        }
        val cardItem = inflater.inflate(LayoutRes.cardItem, null, false)
        assertNotNull(cardItem.findViewById<TextView>(ViewIds.label))
        val message = inflater.inflate(LayoutRes.item_chat_message, null, false)
        // The ImageView belongs to the stub's layout, so the stub must be inflated before the
        // lookup can find it.
        message.findViewById<android.view.ViewStub>(ViewIds.mediaStub).inflate()
        assertNotNull(message.findViewById<ImageView>(ViewIds.imageView))
    }

    @Test
    fun syntheticLayoutsInflateWithTheirViews() {
        // setup moves the activity through create, start and resume before its content view is
        // replaced.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The theme is set before setContentView so the layout inflates under the no-action-bar
        // theme.
        activity.setTheme(R.style.AppTheme_NoActionBar)
        activity.setContentView(com.drademex.marinchat.R.layout.my_activity_main)
        assertNotNull(activity.bottomNavigationView)
        assertNotNull(activity.fab)
        activity.setContentView(R.layout.activity_match_call)
        assertNotNull(activity.buttonHang)

        // Synthetic properties on a LayoutContainer look views up under containerView. Wrapping
        // the inflated ad layout this way lets viewAdMobNativeAd and buttonCallToAction resolve.
        val ad = object : LayoutContainer {
            override val containerView: View = LayoutInflater.from(context).inflate(R.layout.item_native_ad, null)
        }
        assertNotNull(ad.viewAdMobNativeAd)
        assertNotNull(ad.buttonCallToAction)
        // The view.-prefixed synthetic import makes editSearch an extension on View, here applied
        // to the inflated root.
        assertNotNull(View.inflate(context, R.layout.layout_search, null).editSearch)
    }
}
