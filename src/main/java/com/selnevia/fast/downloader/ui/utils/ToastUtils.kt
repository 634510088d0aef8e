/*
 * Shows short toasts from a Context or a Fragment, given text or a string resource id. The
 * ToastUtils object exposes the same calls as plain functions.
 */
package com.selnevia.fast.downloader.ui.utils

import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment

internal fun Context.showToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

internal fun Context.showToast(messageRes: Int) {
    Toast.makeText(this, messageRes, Toast.LENGTH_SHORT).show()
}

internal fun Fragment.showToast(message: CharSequence) {
    // When the fragment is not attached to an activity, no toast is shown and no error is raised.
    activity?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
}

internal fun Fragment.showToast(messageRes: Int) {
    activity?.let { Toast.makeText(it, messageRes, Toast.LENGTH_SHORT).show() }
}

object ToastUtils {
    fun showToast(context: Context, message: CharSequence) = context.showToast(message)

    fun showToast(context: Context, messageRes: Int) = context.showToast(messageRes)

    fun showToast(fragment: Fragment, message: CharSequence) = fragment.showToast(message)

    fun showToast(fragment: Fragment, messageRes: Int) = fragment.showToast(messageRes)
}
