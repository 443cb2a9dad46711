/*
 * Lets code treat MainActivity.profileFragment as a Kotlin property object, read through the bound
 * activity.
 */
package com.drademex.marinchat.main

import kotlin.jvm.internal.PropertyReference0Impl

/**
 * Bound read-only reference to MainActivity.profileFragment; signature must match.
 */
internal class FragmentProfileProperty(receiver: MainActivity) : PropertyReference0Impl(receiver, MainActivity::class.java, "profileFragment", "getProfileFragment()Ljp/bralevio/android/core/profile/ProfileFragment;", 0) {
    /**
     * Reads the activity's current value on every call.
     */
    override fun get() = (receiver as MainActivity).profileFragment
}
