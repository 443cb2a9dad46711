package com.drademex.marinchat.viewconfig

import com.drademex.marinchat.R
import jp.bralevio.android.core.moderation.ButtonStyler

/**
 * The empty state style implementation.
 */
class EmptyStateStyle : ButtonStyler(
    "circle_image_loader",
    R.drawable.my_img_empty,
    R.drawable.my_ic_pushnotification,
    R.drawable.my_img_alert_video_ads,
    R.drawable.my_img_alert_maintenance,
    R.drawable.my_img_alert_app_review,
    R.drawable.my_img_alert_ban,
    R.drawable.my_ic_camera,
    R.drawable.my_ic_talk,
    R.drawable.my_ic_post_like,
)
