/*
 * Exposes CorePreferences.hasUnreadNotifications as a bound mutable property object; get reads and
 * set writes that preference holder's value.
 */
package com.drademex.marinchat.main

import jp.bralevio.android.core.CorePreferences
import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class HasUnreadNotificationsProperty(receiver: CorePreferences) : MutablePropertyReference0Impl(receiver, CorePreferences::class.java, "hasUnreadNotifications", "getHasUnreadNotifications()Z", 0) {
    override fun get() = (receiver as CorePreferences).hasUnreadNotifications

    /**
     * Fails on a null or non-Boolean value because of the cast.
     */
    override fun set(value: Any?) {
        (receiver as CorePreferences).hasUnreadNotifications = value as kotlin.Boolean
    }
}
