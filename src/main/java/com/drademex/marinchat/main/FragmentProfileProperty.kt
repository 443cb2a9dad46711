package com.drademex.marinchat.main

import kotlin.jvm.internal.PropertyReference0Impl

/**
 * Bound read-only reference to MainActivity.fragmentProfile; signature must match.
 */
internal class FragmentProfileProperty(receiver: MainActivity) : PropertyReference0Impl(receiver, MainActivity::class.java, "fragmentProfile", "getFragmentProfile()Ljp/bralevio/android/core/profile/ProfileFragment;", 0) {
    override fun get() = (receiver as MainActivity).fragmentProfile
}
