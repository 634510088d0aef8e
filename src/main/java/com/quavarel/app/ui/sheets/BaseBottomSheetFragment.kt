/*
 * Base bottom-sheet fragment that makes each subclass build a BottomSheetDialog styled with the
 * app's bottom-sheet theme.
 */
package com.quavarel.app.ui.sheets

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selnevia.fast.downloader.R

open class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    /**
     * onCreateDialog reads this through theme, so overriding it changes the sheet's style.
     */
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

}
