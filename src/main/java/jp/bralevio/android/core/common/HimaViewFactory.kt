/*
 * Builds the list adapter for the hima section from three delegate factories: a cooldown button
 * that turns hima on, user rows that open a chat with the tapped user, and a footer that forwards
 * menu clicks. Every tap goes to the given presenter, so the adapter holds no logic of its own.
 */
package jp.bralevio.android.core.common

import android.content.Context
import app.drawable.ScaledDrawable
import jp.bralevio.android.core.R
import jp.bralevio.android.core.hima.FooterDelegate
import jp.bralevio.android.core.hima.HimaPresenter
import jp.bralevio.android.core.hima.UserItemDelegate
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.CooldownButtonBinding
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.getTintedIcon as tintedDrawable

fun createHimaSection(
    context: Context,
    imageLoader: ImageLoader,
    presenter: HimaPresenter
): DelegateListAdapter {
    return DelegateListAdapter(
        {
            val text = context.getString(R.string.core_hima_button)
            // The hima icon is tinted white and drawn at 1.2 times its size.
            val icHima = ScaledDrawable(
                context.tintedDrawable(
                    R.drawable.hima, R.color.primary_white
                ), 1.2f
            )
            CooldownButtonBinding(
                text = text,
                icon = icHima,
                colorText = R.color.primary_white,
                colorBackground = R.color.background,
                colorIcon = R.color.accent,
                colorBorder = R.color.button_border,
                elevation = 1f
            ) {
                presenter.turnOnHima()
            }
        },
        {
            // The presenter's startChat is passed as the row click handler.
            UserItemDelegate(
                imageLoader,
                presenter::startChat,
                false
            )
        },
        {
            FooterDelegate(presenter::onMenuClick)
        }
    )
}
