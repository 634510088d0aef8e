/*
 * Posts a download notification that opens the home screen when tapped and gains a large icon once
 * a local image has loaded. showNotification creates the channel where needed, builds the
 * notification, posts it at once and starts an image load into a target. When the image arrives,
 * the target sets it on the same builder and re-posts under the same id, replacing the first
 * notification. Each target stays in imageTargets from the start of its load until it loads or
 * fails.
 */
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
import androidx.core.app.NotificationCompat
import timber.log.Timber
import com.selnevia.fast.downloader.ui.home.HomeActivity
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File

class NotificationHelper {

    companion object {

        /** Picasso holds a target only weakly, so each one is kept here until its image loads or fails. */
        private val imageTargets = mutableSetOf<Target>()

        fun showNotification(context: Context, notificationId: Int, title: String, contentText: String, imagePath: String) {
            val mNotifyManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from Android O; creating one with an existing id again does not
            // add a second channel, so repeating this for each notification is fine.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel("selnevia", "SelneVia", NotificationManager.IMPORTANCE_DEFAULT)
                mNotifyManager.createNotificationChannel(channel)
            }
            // The channel id must match the one created above; on older versions
            // NotificationCompat ignores it.
            val builder = NotificationCompat.Builder(context, "selnevia")
                    .setSmallIcon(R.drawable.ic_file_download_white_24dp)
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(createContentIntent(context))
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)

            // The notification is shown at once and re-posted with the image once it has loaded
            val target = NotificationImageTarget(builder, mNotifyManager, notificationId)
            imageTargets.add(target)
            Picasso.get().load(Uri.fromFile(File(imagePath))).into(target)
            // setOnlyAlertOnce keeps the later re-post with the image from sounding or vibrating
            // again.
            mNotifyManager.notify(notificationId, builder.build())
        }

        private fun createContentIntent(context: Context): PendingIntent {
            val intent = Intent(context, HomeActivity::class.java)
            // If HomeActivity is already at the top of its task, it receives the intent instead of
            // a new instance being created.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Request code 1000 is shared by all notifications. FLAG_UPDATE_CURRENT keeps the one
            // PendingIntent they share, so tapping an earlier notification still opens the app.
            return PendingIntent.getActivity(context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        private class NotificationImageTarget(private val builder: NotificationCompat.Builder, private val manager: NotificationManager, private val notificationId: Int) : Target {

            /**
             * The notification stays as first posted, without a large icon.
             */
            override fun onBitmapFailed(e: Exception?, drawable: Drawable?) {
                Timber.d("onBitmapFailed " + e?.message)
                imageTargets.remove(this)
            }

            override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom) {
                Timber.d("onBitmapLoaded")
                imageTargets.remove(this)
                // The builder captured at posting time is reused, so title, text and intent stay
                // the same and only the large icon is added.
                builder.setLargeIcon(bitmap)
                manager.notify(notificationId, builder.build())
            }

            /**
             * Nothing to show while loading, since the notification is already posted.
             */
            override fun onPrepareLoad(drawable: Drawable?) {

            }
        }
    }

}
