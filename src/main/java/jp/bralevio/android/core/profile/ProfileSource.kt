package jp.bralevio.android.core.profile

/** Where the app's profile data comes from; the app registers the default one. */
interface ProfileSource

object DefaultProfileSource : ProfileSource
