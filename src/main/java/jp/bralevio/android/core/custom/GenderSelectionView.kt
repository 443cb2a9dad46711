package jp.bralevio.android.core.custom

/** The gender picker of the search-condition screen. */
typealias GenderSelectionView = GenderSelectionImageView
