/*
 * Passes one Parcelable between screens under the fixed "args" key, in Intent extras or a Bundle;
 * every alias below reads or writes through the same four helpers, so both sides agree on the key.
 */
package app.support

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

fun <T : Parcelable> Intent.getArgs(): T = getParcelableExtra("args")

/**
 * Throws NullPointerException when the bundle has no "args" entry.
 */
fun <T : Parcelable> Bundle.getArgs(): T = getParcelable("args")!!

fun Intent.putArgs(args: Parcelable) = putExtra("args", args)

fun Bundle.putArgs(args: Parcelable) = putParcelable("args", args)

fun <T : Fragment> T.withArgs(args: Parcelable): T = apply {
    // Replaces any arguments the fragment already had with a fresh Bundle that holds only the
    // args.
    arguments = Bundle().apply {
        putArgs(args)
    }
}

/** The callers' other names for the helpers above. */
fun <T : Parcelable> Intent.args(): T = getArgs()
fun <T : Fragment> T.putArgs(args: Parcelable): T = withArgs(args)

fun <T : Parcelable> Bundle.readArgs(): T = getArgs()

fun readArgs(intent: Intent): Parcelable = intent.getArgs()

fun <T : Parcelable> Bundle.fromBundle(): T = getArgs()

fun Intent.extendBundle(args: Parcelable) = putArgs(args)

/**
 * Copies the intent's args into a new Bundle that holds nothing else.
 */
fun Intent.argsBundle(): Bundle = Bundle().also { it.putArgs(getArgs<Parcelable>()) }

fun <T : Fragment> T.withArguments(bundle: Bundle): T = withArgs(bundle.getArgs<Parcelable>())

object ArgumentsUtil {
    fun setArguments(fragment: Fragment, args: Parcelable) = fragment.withArgs(args)
    fun getArgs(intent: Intent): Parcelable = intent.getArgs()
    fun putArgs(intent: Intent, args: Parcelable) = intent.putArgs(args)
}

typealias IntentArgs = ArgumentsUtil
