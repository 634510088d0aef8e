/*
 * Hides the soft keyboard through InputMethodManager using a view's window token, with a Fragment
 * shortcut and an object wrapper.
 */
package com.selnevia.fast.downloader.ui.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

fun Fragment.hideKeyboard() {
    // Does nothing when the fragment has no activity, but throws if the fragment has no view.
    activity?.hideKeyboard(view!!)
}

fun Context.hideKeyboard(view: View) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

object KeyboardUtils {
    fun hideKeyboard(fragment: Fragment) = fragment.hideKeyboard()
}
