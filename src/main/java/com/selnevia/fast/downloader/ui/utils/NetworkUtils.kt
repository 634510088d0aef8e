package com.selnevia.fast.downloader.ui.utils

import android.content.Context
import android.net.ConnectivityManager
import androidx.fragment.app.Fragment

object NetworkUtils {

    /**
     * False when the fragment is not attached, as there is no context to ask.
     */
    fun isOnline(fragment: Fragment): Boolean {
        val connectivityManager = fragment.context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected == true
    }
}
