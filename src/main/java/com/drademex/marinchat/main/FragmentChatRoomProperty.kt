package com.drademex.marinchat.main

import kotlin.jvm.internal.PropertyReference0Impl

/**
 * Bound read-only reference to MainActivity.fragmentChatRoom; the signature must match its getter.
 */
internal class FragmentChatRoomProperty(receiver: MainActivity) : PropertyReference0Impl(receiver, MainActivity::class.java, "fragmentChatRoom", "getFragmentChatRoom()Ljp/bralevio/android/core/chat/chatroom/ChatRoomFragment;", 0) {
    override fun get() = (receiver as MainActivity).fragmentChatRoom
}
