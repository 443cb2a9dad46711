/*
 * Configures an Agora RtcEngine. It validates a volume percentage and picks an encoder resolution
 * so that the given number of video grids together fit within the pixel area of 1280x720. It also
 * applies startup settings, where only broadcasters get beauty options, the encoder configuration
 * and video.
 */
package app.rtc

import android.util.Log
import app.support.AdLogger
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.BeautyOptions
import io.agora.rtc.video.VideoEncoderConfiguration

fun checkVolumePercentage(v: Int): Int {
  // Both ends are accepted; any other value makes check throw IllegalStateException.
  check(v in 0..100) { "volumePercentage must be in 0..100" }
  return v
}

// Picks the first candidate whose area, multiplied by the grid count, fits in 1280x720.
fun selectVideoDimensions(expectedGrids: Int): VideoEncoderConfiguration.VideoDimensions {
  // Zero or negative counts throw IllegalArgumentException.
  require(expectedGrids > 0)

  val maxDims = VideoEncoderConfiguration.VD_1280x720
  // The budget is 1280 * 720 = 921600 pixels.
  val maxArea = maxDims.width * maxDims.height
  val candidates = listOf(
    VideoEncoderConfiguration.VD_640x480,
    VideoEncoderConfiguration.VD_640x360,
    VideoEncoderConfiguration.VD_480x360,
    VideoEncoderConfiguration.VD_360x360,
    VideoEncoderConfiguration.VD_424x240,
    VideoEncoderConfiguration.VD_320x240,
    VideoEncoderConfiguration.VD_320x180,
    VideoEncoderConfiguration.VD_240x180
  )

  // With 4 grids, 640x480 gives 307200 * 4 = 1228800, which is over budget, while 640x360 gives
  // 230400 * 4 = 921600, which fits. With 22 grids even 240x180 gives 950400, so the fallback
  // returns 240x180 anyway.
  return candidates.firstOrNull { dims ->
    dims.width * dims.height * expectedGrids <= maxArea
  } ?: VideoEncoderConfiguration.VD_240x180
}

fun RtcEngine.initSettings(isBroadcaster: Boolean) {
  if (isBroadcaster) {
    setBeautyEffectOptions(
      true, BeautyOptions(2, 0.5f, 1.0f, 0.0f)
    )

    // A single grid selects 640x480, the largest candidate.
    updateVideoEncoderConfiguration(1)
    enableVideo()
  }

  enableAudioVolumeIndication(1000, 3, false)
  setAudioProfile(4, 0)
}

fun RtcEngine.updateVideoEncoderConfiguration(expectedGrids: Int) {
  val dimensions = selectVideoDimensions(expectedGrids)
  if (AdLogger.getLogLevel() >= Log.VERBOSE) {
    Log.d(
      AdLogger.tagOf(this),
      AdLogger.withThreadName("updateVideoEncoderConfiguration dimensions=${dimensions.width}x${dimensions.height}")
    )
  }

  setVideoEncoderConfiguration(
    VideoEncoderConfiguration(
      dimensions,
      VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15,
      VideoEncoderConfiguration.STANDARD_BITRATE,
      VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
    )
  )
}
