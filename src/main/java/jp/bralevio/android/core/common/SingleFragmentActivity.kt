/*
 * Hosts one fragment chosen by the class name carried in Args on the launching intent. onCreate
 * first looks for a fragment that the fragment manager already holds under a fixed tag, for
 * example after the activity is recreated. Only when none is found does createFragment build a new
 * instance, which onCreate then adds to the container. Activity results and the Up button are
 * routed through this activity to that single fragment.
 */
package jp.bralevio.android.core.common

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Window
import app.support.getArgs
import app.support.withArgs
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.profileedit.ProfileEditFragment
import jp.bralevio.android.core.base.BaseActivity
import jp.bralevio.android.core.base.BaseFragment
import jp.bralevio.android.core.call.AudioSettingsFragment
import jp.bralevio.android.core.call.bgm.BgmSettingsFragment
import jp.bralevio.android.core.chat.ui.ChatFragment
import jp.bralevio.android.core.follow.FollowUsersFragment
import jp.bralevio.android.core.himausers.HimaUsersFragment
import jp.bralevio.android.core.labels.LabelListFragment
import jp.bralevio.android.core.postliker.PostLikersFragment
import jp.bralevio.android.core.profile.ProfileFragment
import jp.bralevio.android.core.settings.LegacySettingsFragment
import jp.bralevio.android.core.settings.ReportTopicFragment
import jp.bralevio.android.core.settings.fragment.SettingsFragment
import jp.bralevio.android.core.privacy.ListFragment
import jp.bralevio.android.core.settings2.SettingsFragment as MoreSettingsFragment
import jp.bralevio.android.core.notificationsettings.NotificationSettingsFragment
import jp.bralevio.android.core.tutorial.TutorialFragment
import jp.bralevio.common.view.lazyNone

class SingleFragmentActivity : BaseActivity() {

  /**
   * Args is read from the launching intent on first use, which is in onCreate before
   * super.onCreate.
   */
  private val args by lazyNone { intent.getArgs<Args>() }

  /**
   * Assigned in onCreate, and onActivityResult relies on it already being set.
   */
  private lateinit var fragment: BaseFragment

  private fun createFragment(): BaseFragment {
    // Matching uses the fully qualified class name, so the two SettingsFragment classes from
    // different packages stay distinct. Any name not listed throws IllegalStateException.
    val fragment = when (args.fragmentTag) {
      FollowUsersFragment::class.java.name -> FollowUsersFragment()
      ReportTopicFragment::class.java.name -> ReportTopicFragment()
      NotificationSettingsFragment::class.java.name -> NotificationSettingsFragment()
      SettingsFragment::class.java.name -> SettingsFragment()
      LegacySettingsFragment::class.java.name -> LegacySettingsFragment()
      ListFragment::class.java.name -> ListFragment()
      MoreSettingsFragment::class.java.name -> MoreSettingsFragment()
      PostLikersFragment::class.java.name -> PostLikersFragment()
      LabelListFragment::class.java.name -> LabelListFragment()
      ProfileEditFragment::class.java.name -> ProfileEditFragment()
      ProfileFragment::class.java.name -> ProfileFragment()
      ChatFragment::class.java.name -> ChatFragment()
      BgmSettingsFragment::class.java.name -> BgmSettingsFragment()
      TutorialFragment::class.java.name -> TutorialFragment()
      AudioSettingsFragment::class.java.name -> AudioSettingsFragment()
      HimaUsersFragment::class.java.name -> HimaUsersFragment()
      else -> throw IllegalStateException("${args.fragmentTag} is not supported!")
    }
    // The extra is attached only when the caller supplied one.
    args.extra?.apply { fragment.withArgs(this) }
    return fragment
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Results are forwarded to the hosted fragment after the base handling.
    fragment.onActivityResult(requestCode, resultCode, data)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Android requires window features to be requested before content is added, so this runs
    // before super.onCreate and setContentView.
    if (args.hideTitle) {
      supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }
    super.onCreate(savedInstanceState)
    setContentView(LayoutRes.activitySingleFragment)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)
    // The tag is the same for every fragment type, so the lookup finds whichever fragment an
    // earlier instance added, and no duplicate is stacked on top after recreation.
    val tag = BaseFragment::class.java.name
    fragment = supportFragmentManager.findFragmentByTag(tag) as? BaseFragment
        ?: createFragment().also { fragment ->
          supportFragmentManager.beginTransaction().apply { add(ViewIds.fragmentContainer, fragment, tag) }.commit()
        }
  }

  /**
   * The toolbar Up arrow acts exactly like the back button.
   */
  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return true
  }

  class Args(
      val fragmentTag: String,
      val hideTitle: Boolean,
      val extra: Parcelable?
  ) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * The write order is string, flag int, parcelable, and createFromParcel reads in that same
     * order. hideTitle is written as 1 or 0, and any nonzero value reads back as true.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(fragmentTag)
      dest.writeInt(if (hideTitle) 1 else 0)
      dest.writeParcelable(extra, flags)
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Args> = object : Parcelable.Creator<Args> {
        // The extra is read with the Args class loader, so it must be a Parcelable that class
        // loader can resolve.
        override fun createFromParcel(source: Parcel): SingleFragmentActivity.Args {
          return SingleFragmentActivity.Args(
              source.readString()!!,
              source.readInt() != 0,
              source.readParcelable<Parcelable>(SingleFragmentActivity.Args::class.java.getClassLoader()))
        }

        override fun newArray(size: Int): Array<Args?> {
          return arrayOfNulls(size)
        }
      }
    }
  }
}
