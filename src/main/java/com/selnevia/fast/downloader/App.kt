/*
 * Sets up the application process once at start. Dependency injection, crash reporting, remote
 * config and push notifications are set up on the main thread in onCreate, and native ads begin
 * preloading right away. The Mobile Ads SDK and interstitial setup are put off by two seconds on a
 * background coroutine.
 */
package com.selnevia.fast.downloader

import android.app.Application
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import com.crashlytics.android.Crashlytics
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnevia.fast.downloader.di.getModule
import com.onesignal.OneSignal
import io.fabric.sdk.android.Fabric
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {

    private val supervisorJob = SupervisorJob()
    /**
     * Coroutines launched here run on the default dispatcher; the supervisor job keeps one failing
     * child from cancelling the others and is cancelled in onTerminate.
     */
    private val scope = CoroutineScope(Dispatchers.Default + supervisorJob)

    override fun onCreate() {
        super.onCreate()

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        startKoin { androidContext(this@App); modules(getModule()) }

        MultiDex.install(this)
        Fabric.with(this, Crashlytics())
        FirebaseApp.initializeApp(this)

        // These defaults answer reads such as full_screen_ad_interval until fetched values are
        // activated.
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_default)

        // activate runs whether or not the fetch succeeded; fetched values take effect only after
        // it.
        FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener {
            FirebaseRemoteConfig.getInstance().activate()
        }

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init()

        // Until this block runs, InterstitialAdManager has no prefs, so showInterstitial returns
        // without calling its callback for about the first two seconds.
        scope.launch {
            delay(2000)
            MobileAds.initialize(this@App, getString(R.string.app_admod_id))
            InterstitialAdManager.getInstance().initialize(this@App)
        }

        // Native preloading starts at once, ahead of the delayed MobileAds.initialize call.
        NativeAdManager.getInstance().preloadNativeAds(this)
    }

    override fun onTerminate() {
        supervisorJob.cancel()
        super.onTerminate()
    }
}
