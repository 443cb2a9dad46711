/*
 * Builds the dialog that lists restorable users in a vertical staggered grid. Each cell is a
 * UserItemHolder, and tapping it passes that user to onUserClick. The caller decides what happens
 * with the user.
 */
package jp.bralevio.android.core.setting.login

import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import jp.bralevio.android.core.ColorRes
import jp.bralevio.android.core.LayoutRes
import jp.bralevio.android.core.StyleRes
import jp.bralevio.android.core.ViewIds
import jp.bralevio.android.core.model.realm.User
import jp.bralevio.android.core.utils.ImageLoader
import jp.bralevio.common.view.BaseDialog
import jp.bralevio.common.view.DelegateListAdapter
import jp.bralevio.common.view.getContextColor as colorOf

/**
 * データ復元対象ユーザー選択ダイアログ
 */
class UserSelectDialog(
    private val imageLoader: ImageLoader,
    private val context: Context,
    private val users: List<User>,
    private val onUserClick: (User) -> Unit
) : BaseDialog() {

    override fun createDialog(): Dialog {
        val view = View.inflate(context, LayoutRes.dialog_restore_user, null)

        // Three columns, so 4 users fill one row of three plus a second row with one.
        val gridSize = 3
        val layoutManager = StaggeredGridLayoutManager(gridSize, StaggeredGridLayoutManager.VERTICAL)

        view.findViewById<RecyclerView>(ViewIds.recycler).also { recyclerView ->
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = DelegateListAdapter {
                UserItemHolder(imageLoader, onUserClick)
            }.also { it.setItems(users) }
        }

        val builder = AlertDialog.Builder(context, StyleRes.AppTheme_Dialog)
            .setCancelable(true)
            .setView(view)

        // The tint is applied after create() because the dialog's window decor only exists on the
        // created dialog, and it keeps the themed background shape while changing its colour to
        // core_bg.
        val dialog = builder.create()
        // 背景色を設定
        dialog.window?.decorView?.background?.setTint(dialog.context.colorOf(ColorRes.core_bg))

        return dialog
    }
}
