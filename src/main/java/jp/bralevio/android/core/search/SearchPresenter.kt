package jp.bralevio.android.core.search

import jp.bralevio.android.core.list.UserView

/** The user search presenter as the app's search rows know it. */
typealias SearchPresenter = UserView
