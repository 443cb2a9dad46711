package com.drademex.marinchat.main

import kotlin.jvm.internal.PropertyReference0Impl

/**
 * Bound read-only reference to MainActivity.notificationFragment; the signature must match its
 * getter.
 */
internal class FragmentNotificationProperty(receiver: MainActivity) : PropertyReference0Impl(receiver, MainActivity::class.java, "notificationFragment", "getNotificationFragment()Lcom/drademex/marinchat/notification/NotificationFragment;", 0) {
    override fun get() = (receiver as MainActivity).notificationFragment
}
