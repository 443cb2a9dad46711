package com.drademex.marinchat.main

import kotlin.jvm.internal.PropertyReference0Impl

/**
 * Bound read-only reference to MainActivity.mainHelper; the signature must match its
 * getter.
 */
internal class FragmentTimelinePropertyRef(receiver: MainActivity) : PropertyReference0Impl(receiver, MainActivity::class.java, "mainHelper", "getMainHelper()Lcom/drademex/marinchat/timeline/TimelineTabsFragment;", 0) {
    override fun get() = (receiver as MainActivity).mainHelper
}
