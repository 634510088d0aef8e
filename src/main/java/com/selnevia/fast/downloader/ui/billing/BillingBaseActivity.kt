/*
 * Gives subclasses in-app purchase support for a single product and keeps the result as the
 * "is_free_user" flag in the "facebook-downloader" preferences, the file FullscreenAdDialog also
 * uses. onCreate creates the BillingProcessor and watches connectivity, and each time the network
 * becomes available it reads the stored transaction and updates the flag. A purchase can start
 * only after onBillingInitialized has set billingReady. Successful purchases clear the flag, while
 * billing errors and refunds set it again. onDestroy cancels the coroutine scope and drops the
 * connectivity observer.
 */
package com.selnevia.fast.downloader.ui.billing

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.lifecycle.Observer
import timber.log.Timber
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseState
import com.anjlab.android.iab.v3.TransactionDetails
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ui.utils.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * A BaseActivity that provides in-app billing features for its subclasses.
 */
abstract class BillingBaseActivity : AppCompatActivity(), BillingProcessor.IBillingHandler {

    /**
     * Holds the "is_free_user" flag that isFreeUser reads and the billing callbacks write.
     */
    private lateinit var sharedPref: SharedPreferences

    private lateinit var connectionLiveData: ConnectivityLiveData
    private var billingClient: BillingProcessor? = null

    /**
     * Stays false until the processor reports that it is initialised, which gates
     * launchPurchaseFlow.
     */
    private var billingReady: Boolean = false

    private val parentJob = Job()
    /**
     * Coroutines launched by subclasses in this scope run on the main thread and are cancelled
     * together in onDestroy.
     */
    val scope = CoroutineScope(Dispatchers.Main + parentJob)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPref = getSharedPreferences("facebook-downloader", Context.MODE_PRIVATE)

        billingClient = BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this)

        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Timber.d("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16")
        }

        connectionLiveData = ConnectivityLiveData(this)

        // The observer is tied to this activity's lifecycle, so the purchase check runs only while
        // the activity is started. A false or null value does nothing.
        connectionLiveData.observe(this, Observer<Boolean> { hasInternet ->
            if (hasInternet == true) {
                checkPurchaseState()

            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass on the activity result to the helper for handling
        if (!billingClient!!.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
        Timber.d("onActivityResult")
    }

    override fun onDestroy() {
        parentJob.cancel()
        connectionLiveData.removeObservers(this)
        super.onDestroy()
    }

    /**
     * Start purchase flow
     */
    fun launchPurchaseFlow() {
        // Calls made before initialisation are ignored silently, without an error or a retry.
        if (billingReady) {
            billingClient!!.purchase(this, "com.selnevia.remove_ad")
        }
    }

    override fun onBillingInitialized() {
        billingReady = true
        Timber.d("onBillingInitialized")
        /*
         * Called when BillingProcessor was initialized and it's ready to purchase
         */
    }

    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        // The flag is cleared for whatever productId is reported, not only for the remove-ad
        // product.
        ToastUtils.showToast(this, R.string.purchase_successfully_notification)

        sharedPref.edit {
            putBoolean("is_free_user", false)
        }
    }

    override fun onPurchaseHistoryRestored() {
        /*
         * Called when purchase history was restored and the list of all owned PRODUCT ID's
         * was loaded from Google Play
         */
    }

    public override fun onBillingError(errorCode: Int, error: Throwable?) {
        Timber.d("onBillingError: $errorCode ==> $error")
        // Any billing error, including one from a cancelled purchase flow, marks the user as free
        // again.
        sharedPref.edit {
            putBoolean("is_free_user", true)
        }
    }

    fun isFreeUser(): Boolean {
        // With nothing stored yet, the user counts as free.
        return sharedPref.getBoolean("is_free_user", true)
    }

    private fun checkPurchaseState() {

        Timber.d("Getting purchase state...")

        // Reads the transaction that the processor has stored for the remove-ad product.
        val transactionDetails = billingClient!!.getPurchaseTransactionDetails("com.selnevia.remove_ad")

        if (transactionDetails != null) {
            val state = transactionDetails.purchaseInfo.purchaseData.purchaseState

            // A null state is treated as Canceled, which only logs. Canceled and
            // SubscriptionExpired also leave the stored flag as it was.
            when (state ?: PurchaseState.Canceled) {
                PurchaseState.Refunded -> {
                    Timber.d("Refunded")
                    // A refund makes the user free again.
                    sharedPref.edit {
                        putBoolean("is_free_user", true)
                    }
                }
                PurchaseState.Canceled -> {
                    Timber.d("Canceled")
                }
                PurchaseState.SubscriptionExpired -> {
                    Timber.d("SubscriptionExpired")
                }
                PurchaseState.PurchasedSuccessfully -> {
                    Timber.d("PurchasedSuccessfully")
                    sharedPref.edit {
                        putBoolean("is_free_user", false)
                    }
                }
                else -> {

                }
            }

        } else {
            Timber.d("TransactionDetails is null!")
        }

    }

}
