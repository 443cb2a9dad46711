package jp.bralevio.android.core.common.item.banner

/** A banner row inviting the user to VIP: picture, title, message and a button in its colour. */
class VipBannerItem(
    val imageRes: Int,
    val titleRes: Int,
    val messageRes: Int,
    val buttonRes: Int,
    val colorRes: Int,
    val onClick: () -> Unit
)
