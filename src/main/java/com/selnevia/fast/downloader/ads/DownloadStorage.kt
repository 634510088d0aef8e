/*
 * Returns a fixed folder under the external storage root as the download location, creating that
 * single folder whenever it is missing.
 */
package com.selnevia.fast.downloader.ads

import android.os.Environment

import java.io.File

class DownloadStorage {
    companion object {
        fun getDownloadDirectory(): File {
            val file =
                File(Environment.getExternalStorageDirectory(), "/SelneVia-2019")
            if (!file.exists())
                file.mkdir()
            return file
        }
    }
}
