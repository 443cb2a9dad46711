package com.drademex.marinchat.main

import kotlin.jvm.internal.PropertyReference0Impl

/**
 * Bound read-only reference to MainActivity.chatFragment; the signature must match its getter.
 */
internal class FragmentChatRoomProperty(receiver: MainActivity) : PropertyReference0Impl(receiver, MainActivity::class.java, "chatFragment", "getChatFragment()Ljp/bralevio/android/core/chat/list/ChatListFragment;", 0) {
    override fun get() = (receiver as MainActivity).chatFragment
}
