/*
 * Publishes whether the device has a network connection as a LiveData Boolean while it has active
 * observers. On API 24 and up it follows the default network through a callback. On API 21 to 23
 * it uses a callback for networks with a Wi-Fi or cellular transport, and below API 21 it listens
 * for the connectivity broadcast. Registration happens in onActive and is undone in onInactive,
 * and every path publishes with postValue, so updates can come from any thread.
 */
package com.selnevia.fast.downloader.ui.billing

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.lifecycle.LiveData

class ConnectivityLiveData(private val context: Context) : LiveData<Boolean>() {

    private val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Set only on API 21 and up, which are the only branches that use it.
     */
    private lateinit var networkCallback: ConnectivityCallback

    init {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            networkCallback = ConnectivityCallback(this)
        }

    }

    /**
     * Publishes true when a matching network becomes available and false when one is lost.
     */
    class ConnectivityCallback(private val liveData: ConnectivityLiveData) : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            liveData.postValue(true)
        }

        override fun onLost(network: Network) {
            liveData.postValue(false)
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The broadcast carries no state that is read here; the current connection is checked
            // again instead.
            checkConnection()
        }
    }

    override fun onActive() {
        super.onActive()
        // Publishing the current state first gives a new observer a value right away, before any
        // callback fires.
        checkConnection()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        } else
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val builder = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

            // A network matches this request if it has either of the two transports.
            connectivityManager.registerNetworkCallback(builder.build(), networkCallback)
        } else {
            context.registerReceiver(receiver, intentFilter)
        }

    }

    override fun onInactive() {
        super.onInactive()
        // Unregisters through the same mechanism that onActive chose for this API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        } else {
            context.unregisterReceiver(receiver)
        }
    }

    fun checkConnection() {
        val activeNetwork = connectivityManager.activeNetworkInfo
        // No active network, or one that is neither connected nor connecting, counts as false.
        val isConnected = activeNetwork?.isConnectedOrConnecting == true

        postValue(isConnected)
    }

}
