package jp.bralevio.android.core.event

/** Asks the main screen to refresh its current data. */
class MainRefreshEvent

/** Asks the main screen to reload its pages. */
class MainReloadEvent

/** A chat message came in; the main screen marks its talk page. */
class NewMessageEvent

/** An unread mark changed; the main screen redraws its page icons. */
class BadgeChangedEvent
