package com.drademex.marinchat.main

import kotlin.jvm.internal.PropertyReference0Impl

/**
 * Bound read-only reference to MainActivity.fragmentTimelineTab; the signature must match its
 * getter.
 */
internal class FragmentTimelinePropertyRef(receiver: MainActivity) : PropertyReference0Impl(receiver, MainActivity::class.java, "fragmentTimelineTab", "getFragmentTimelineTab()Lcom/drademex/marinchat/timeline/TimelineTabFragment;", 0) {
    override fun get() = (receiver as MainActivity).fragmentTimelineTab
}
