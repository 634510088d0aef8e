/*
 * Decides whether to prompt the user to rate the app and shows one of three prompt styles.
 * shouldShowRatingDialog reads a remote-config style and interval plus stored open and download
 * counters from the "facebook-downloader" preferences. It then calls one of the private show
 * functions, which build MaterialDialog instances. Every path that leads to the store or sends a
 * score writes "rated" = true to the same preferences, and that flag stops later prompts.
 */
package com.selnevia.fast.downloader.ui.rating

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import androidx.core.os.bundleOf
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.selnevia.fast.downloader.R
import com.selnevia.fast.downloader.ui.utils.showToast
import timber.log.Timber

internal class RateUsDialog {

    companion object {
        /**
         * Returns true only when a dialog was shown. It returns false without touching the UI
         * otherwise.
         */
        fun shouldShowRatingDialog(context: Context): Boolean {
            val ratingStyle = FirebaseRemoteConfig.getInstance().getLong("rating_dialog_style")
            val sharedPreferences = context.getSharedPreferences(
                "facebook-downloader",
                Context.MODE_PRIVATE
            )
            val openTimes = sharedPreferences.getLong("open_times", 0)
            val downloadTimes = sharedPreferences.getLong("downloads_count", 0)
            Timber.d("Open times: $openTimes -> rated: ${sharedPreferences.getBoolean("rated", false)}")
            // Three conditions must all hold: at least one open, the combined open and download
            // count landing on a multiple of the remote interval, and no earlier rating. With an
            // interval of 5, 3 opens and 2 downloads sum to 5, so the dialog shows; 3 opens and 3
            // downloads sum to 6, so it does not.
            return if (openTimes > 0 && ((openTimes + downloadTimes) % FirebaseRemoteConfig.getInstance()
                    .getLong("rating_dialog_after_open_times") == 0L) && !sharedPreferences.getBoolean(
                    "rated",
                    false
                )
            ) {
                // Styles 1 to 3 pick a dialog, and any other value falls back to the default
                // style. Each show function returns true, so this branch always yields true.
                when (ratingStyle) {
                    1L -> showDefaultRatingDialog(context)
                    2L -> showYesNoRatingDialog(context)
                    3L -> showPointRatingDialog(context)
                    else -> showDefaultRatingDialog(context)
                }

            } else {
                false
            }
        }

        /**
         * Shows a single-step prompt with Rate and No thanks buttons. "rated" is stored only after
         * the Play Store activity starts, so a failed launch or a No thanks leaves the prompt
         * eligible at the next multiple.
         */
        private fun showDefaultRatingDialog(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(
                "facebook-downloader",
                Context.MODE_PRIVATE
            )

            MaterialDialog(context)
                .apply {
                    title(R.string.do_you_love_using_this_app)
                    message(R.string.rate_us_message)
                    positiveButton(R.string.rate) {
                        try {
                            FirebaseAnalytics.getInstance(context).logEvent("rate_us", null)
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = Uri.parse("market://details?id=com.selnevia.fast.downloader")
                            // A context that is not an Activity can only start an activity with
                            // this flag.
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                            // Runs only if startActivity did not throw. When no store app handles
                            // the market URI, the catch shows a toast instead and the flag stays
                            // false.
                            sharedPreferences.edit {
                                putBoolean("rated", true)
                            }
                        } catch (e: ActivityNotFoundException) {
                            context.showToast("Couldn't find PlayStore on your device")
                        }
                    }
                    negativeButton(R.string.no_thanks)
                }
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .show()

            // Returns as soon as the dialog is shown, without waiting for the user's choice.
            return true
        }

        /**
         * Shows a two-step prompt. Yes opens a second dialog that offers the store link, while No
         * closes the prompt without storing "rated", so it can appear again.
         */
        private fun showYesNoRatingDialog(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(
                "facebook-downloader",
                Context.MODE_PRIVATE
            )

            MaterialDialog(context)
                .apply {
                    title(R.string.do_you_love_using_this_app)
                    positiveButton(R.string.yes) {
                        MaterialDialog(context)
                            .apply {
                                title(R.string.thank_you)
                                message(R.string.thank_you_desc)
                                positiveButton(R.string.rate) {
                                    try {
                                        FirebaseAnalytics.getInstance(context).logEvent("rate_us", null)
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.data =
                                            Uri.parse("market://details?id=com.selnevia.fast.downloader")
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        context.startActivity(intent)
                                        // Stored only after the store launch succeeds, the same as
                                        // in the default dialog.
                                        sharedPreferences.edit {
                                            putBoolean("rated", true)
                                        }
                                    } catch (e: ActivityNotFoundException) {
                                        context.showToast("Couldn't find PlayStore on your device")
                                    }
                                }
                                negativeButton(R.string.no_thanks)
                            }
                            .cancelable(false)
                            .cancelOnTouchOutside(false)
                            .show()
                    }

                    negativeButton(R.string.no)
                }
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .show()

            return true
        }

        /**
         * Shows a 0 to 10 score picker. Send stores "rated" and logs the score whatever its value.
         * Only a score of 7 or higher then offers the store link.
         */
        private fun showPointRatingDialog(context: Context): Boolean {
            val sharedPreferences = context.getSharedPreferences(
                "facebook-downloader",
                Context.MODE_PRIVATE
            )

            // Captured and changed by the click listener below. If Send is pressed with nothing
            // selected, the logged score is 0 and no follow-up appears.
            var point = 0

            MaterialDialog(context)
                .apply {
                    customView(viewRes = R.layout.dialog_rate_us_with_points)

                    positiveButton(R.string.send) {
                        // Written before the score check, so even a low score ends future prompts.
                        sharedPreferences.edit {
                            putBoolean("rated", true)
                        }
                        FirebaseAnalytics.getInstance(context).logEvent("rate_point", bundleOf("point" to point))

                        // A score of 7 opens the store follow-up, while 6 ends the flow here. The
                        // follow-up does not write "rated" again, because it was already set
                        // above.
                        if (point >= 7) {
                            //Go to Play Store
                            MaterialDialog(context)
                                .apply {
                                    title(R.string.thank_you)
                                    message(R.string.if_you_enjoy)
                                    positiveButton(R.string.rate) {
                                        try {
                                            FirebaseAnalytics.getInstance(context).logEvent("rate_us", null)
                                            val intent = Intent(Intent.ACTION_VIEW)
                                            intent.data =
                                                Uri.parse("market://details?id=com.selnevia.fast.downloader")
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            context.startActivity(intent)
                                        } catch (e: ActivityNotFoundException) {
                                            context.showToast("Couldn't find PlayStore on your device")
                                        }
                                    }
                                    negativeButton(R.string.no_thanks)
                                }
                                .cancelable(false)
                                .cancelOnTouchOutside(false)
                                .show()
                        }
                    }
                    negativeButton(R.string.cancel)
                }
                .cancelable(false)
                .cancelOnTouchOutside(false)
                .apply {
                    // The custom view was set in the first apply block, so it exists here.
                    // Listeners are attached before show().
                    with(getCustomView()!!) {
                        // List order follows the ids 0 to 10, but the score comes from each view's
                        // tag, not from its position.
                        val points = listOf(
                            findViewById<TextView>(R.id.btn_point_0),
                            findViewById<TextView>(R.id.btn_point_1),
                            findViewById<TextView>(R.id.btn_point_2),
                            findViewById<TextView>(R.id.btn_point_3),
                            findViewById<TextView>(R.id.btn_point_4),
                            findViewById<TextView>(R.id.btn_point_5),
                            findViewById<TextView>(R.id.btn_point_6),
                            findViewById<TextView>(R.id.btn_point_7),
                            findViewById<TextView>(R.id.btn_point_8),
                            findViewById<TextView>(R.id.btn_point_9),
                            findViewById<TextView>(R.id.btn_point_10)
                        )

                        // Keeps a single selection by clearing every button and then marking the
                        // clicked one.
                        val pointClickListener = View.OnClickListener { v ->
                            points.forEach {
                                it.isSelected = false
                            }
                            v.isSelected = true

                            // The clicked view's tag must be a String holding an integer, or this
                            // cast or parse throws.
                            point = (v.tag as String).toInt()
                            Timber.d("Selected point: $point")
                        }

                        points.forEach {
                            it.setOnClickListener(pointClickListener)
                        }
                    }
                }
                .show()


            return true
        }
    }
}
