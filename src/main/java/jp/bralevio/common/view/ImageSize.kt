package jp.bralevio.common.view

/** A size in pixels, e.g. the screen's from Device.getScreenSize. */
data class ImageSize(val width: Int, val height: Int)
