/*
 * Wraps MainActivity.searchActive as a bound mutable property object that reads and writes it on
 * the given activity.
 */
package com.drademex.marinchat.main

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound mutable reference to MainActivity.searchActive, supporting get and set.
 */
internal class HasUnreadChatsProperty(receiver: MainActivity) : MutablePropertyReference0Impl(receiver, MainActivity::class.java, "searchActive", "getSearchActive()Z", 0) {
    override fun get() = (receiver as MainActivity).searchActive

    /**
     * The argument is cast to Boolean, so a null or non-Boolean value makes the cast throw.
     */
    override fun set(value: Any?) {
        (receiver as MainActivity).searchActive = value as kotlin.Boolean
    }
}
