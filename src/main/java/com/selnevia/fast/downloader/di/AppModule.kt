/*
 * Declares the app's Koin module. Each view model request builds a fresh instance from the
 * application and one resolved dependency. The download listener is created once and shared.
 */
package com.selnevia.fast.downloader.di

import com.selnevia.fast.downloader.ui.home.HomeDownloadListener
import com.selnevia.fast.downloader.ui.home.HomeViewModel
import com.selnevia.fast.downloader.ui.webview.WebViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

private val appModule = module {
    // ViewModel
    factory { HomeViewModel(androidApplication(), get()) }
    factory { WebViewModel(androidApplication(), get()) }

    // Listener
    single { HomeDownloadListener(androidApplication()) }
}

/**
 * Exposes the private module so startup code can register it.
 */
fun getModule() = appModule
