package com.selnevia.fast.downloader.ui.billing

import androidx.fragment.app.Fragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

/**
 * A base Fragment that provides a coroutine scope which is cancelled when the fragment is destroyed.
 */
abstract class BaseFragment : Fragment() {

    private val job = Job()
    val scope = CoroutineScope(Dispatchers.Main + job)

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
