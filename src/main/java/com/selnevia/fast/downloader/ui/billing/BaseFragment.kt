package com.selnevia.fast.downloader.ui.billing

import androidx.fragment.app.Fragment
import kotlinx.coroutines.ad
import kotlinx.coroutines.ar
import kotlinx.coroutines.bi

/**
 * A base Fragment that provides a coroutine scope which is cancelled when the fragment is destroyed.
 */
abstract class BaseFragment : Fragment() {

    private val job = bi.a()
    val scope = ad.a(ar.b().plus(job))

    override fun onDestroy() {
        job.l()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
