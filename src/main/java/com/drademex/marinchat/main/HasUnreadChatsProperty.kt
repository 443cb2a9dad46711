package com.drademex.marinchat.main

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable reference to MainActivity.hasUnreadChats, supporting get and set.
 */
internal class HasUnreadChatsProperty(receiver: MainActivity) : MutablePropertyReference0Impl(receiver, MainActivity::class.java, "hasUnreadChats", "getHasUnreadChats()Z", 0) {
    override fun get() = (receiver as MainActivity).hasUnreadChats

    /**
     * A null or non-Boolean value throws.
     */
    override fun set(value: Any?) {
        (receiver as MainActivity).hasUnreadChats = value as kotlin.Boolean
    }
}
