package app.support

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * All these helpers use the key "args", so each Intent or Bundle holds one args object.
 */
fun <T : Parcelable> Intent.getArgs(): T = getParcelableExtra("args")

/**
 * Throws NullPointerException when no "args" entry exists.
 */
fun <T : Parcelable> Bundle.getArgs(): T = getParcelable("args")!!

fun Intent.putArgs(args: Parcelable) = putExtra("args", args)

fun Bundle.putArgs(args: Parcelable) = putParcelable("args", args)

/**
 * This replaces any existing arguments Bundle instead of merging into it.
 */
fun <T : Fragment> T.withArgs(args: Parcelable): T = apply {
    arguments = Bundle().apply {
        putArgs(args)
    }
}
