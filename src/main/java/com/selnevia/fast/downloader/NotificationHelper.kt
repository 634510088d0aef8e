package com.selnevia.fast.downloader

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import androidx.core.app.h
import c.a.a
import com.selnevia.fast.downloader.ui.home.HomeActivity
import com.squareup.picasso.ac
import com.squareup.picasso.t
import java.io.File

class NotificationHelper {

    companion object NotificationHelperCompanion {

        fun showNotification(context: Context, notificationId: Int, title: String, contentText: String, imagePath: String) {
            val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists adds no duplicate. The id must match
                // the one passed to the builder below.
                val channel = NotificationChannel("selnevia", "SelneVia", NotificationManager.IMPORTANCE_DEFAULT)
                mNotifyManager.createNotificationChannel(channel)
            }
            val builder = h.d(context, "selnevia")
                    .a(R.drawable.ic_file_download_white_24dp)
                    .a(title)
                    .b(contentText)
                    .f(1)
                    .a(createContentIntent(context))
                    .a(true)
                    .b(true)

            // The notification is shown at once and re-posted with the image once it has loaded
            val target = NotificationImageTarget(builder, mNotifyManager, notificationId)
            t.b().a(Uri.fromFile(File(imagePath))).a(target)
            mNotifyManager.notify(notificationId, builder.b())
        }

        private fun createContentIntent(context: Context): PendingIntent {
            val intent = Intent(context, HomeActivity::class.java)
            // If HomeActivity is already on top, it receives the intent in onNewIntent instead of
            // a new instance being created.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Request code 1000 is shared by all notifications. FLAG_CANCEL_CURRENT cancels the
            // previous PendingIntent and replaces it.
            return PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        private class NotificationImageTarget(private val builder: h.d, private val manager: NotificationManager, private val notificationId: Int) : ac {

            /**
             * On failure, the notification stays as first posted, without the image.
             */
            override fun a(e: Exception?, drawable: Drawable?) {
                a.a("onBitmapFailed " + e?.message)
            }

            override fun a(bitmap: Bitmap?, from: t.d) {
                a.a("onBitmapLoaded")
                builder.a(bitmap)
                // Posting under the same notificationId replaces the text-only notification.
                manager.notify(notificationId, builder.b())
            }

            override fun a(drawable: Drawable?) {

            }
        }
    }

}
