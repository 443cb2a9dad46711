package jp.bralevio.android.core.list

/** The user search presenter, as the list screen injects it. */
typealias UserListPresenter = UserView
