/*
 * Reads the "is_free_user" flag from the "facebook-downloader" preferences for a Fragment, an
 * Activity or a SharedPreferences instance.
 */
package com.selnevia.fast.downloader.ui.utils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment

fun Fragment.isFreeUser(): Boolean {
    // The fragment must be attached to an activity, or the !! throws.
    return this.activity!!.getSharedPreferences(
        "facebook-downloader",
        Context.MODE_PRIVATE
    )
        .isFreeUser()
}

fun Activity.isFreeUser(): Boolean {
    return getSharedPreferences(
        "facebook-downloader",
        Context.MODE_PRIVATE
    ).isFreeUser()
}

fun SharedPreferences.isFreeUser(): Boolean {
    // A missing key counts as a free user.
    return getBoolean("is_free_user", true)
}
