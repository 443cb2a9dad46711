package jp.bralevio.android.core.base

/** The view contract's other name, used by many list screens. */
typealias BaseView = BaseView2
