/*
 * Resolves dialog text, drawables and colors from either a resource ID or a theme attribute, and
 * judges whether a color is dark. For drawables and colors, a non-null attribute takes priority
 * over the ID. The styled-attribute arrays are recycled in finally blocks even when a value is
 * returned from inside the try. The helpers keep no state between calls.
 */
package com.afollestad.materialdialogs.extensions

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Html
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.afollestad.materialdialogs.MaterialDialog

internal object DialogUtils {

  fun resolveDialogText(
    materialDialog: MaterialDialog,
    @StringRes resId: Int? = null,
    @AttrRes fallbackResId: Int? = null,
    html: Boolean = false
  ): CharSequence? = resolveText(materialDialog.windowContext, resId, fallbackResId, html)

  fun resolveText(
    context: Context,
    @StringRes resId: Int?,
    @AttrRes fallbackResId: Int?,
    html: Boolean
  ): CharSequence? {
    // Whichever of resId and fallbackResId is non-null first is passed to getText. With both null
    // the value is 0, so the method returns null instead of looking up resource 0.
    val attrRes = resId ?: fallbackResId ?: 0
    if (attrRes == 0) {
      return null
    }
    context.resources.getText(attrRes)
        .let {
          return if (html) {
            @Suppress("DEPRECATION")
            Html.fromHtml(it.toString())
          } else {
            it
          }
        }
  }

  fun resolveDrawable(
    context: Context,
    @DrawableRes id: Int? = null,
    @AttrRes fallback: Int? = null,
    default: Drawable? = null
  ): Drawable? {
    if (fallback != null) {
      context.theme.obtainStyledAttributes(intArrayOf(fallback))
          .run {
            try {
              // An unset attribute gives null here, which the default then replaces; the id
              // argument is not consulted on this path.
              val drawable = this.getDrawable(0)
              return if (drawable == null && default != null) {
                default
              } else {
                drawable
              }
            } finally {
              recycle()
            }
          }
    } else if (id == null) {
      return default
    }
    return ContextCompat.getDrawable(context, id)
  }

  fun resolveColor(
    context: Context,
    @ColorRes color: Int? = null,
    @AttrRes fallback: Int? = null
  ): Int {
    if (fallback != null) {
      context.theme.obtainStyledAttributes(intArrayOf(fallback))
          .run {
            try {
              return this.getColor(0, 0)
            } finally {
              recycle()
            }
          }
    }
    return ContextCompat.getColor(context, color ?: 0)
  }

  /** Compares the color's darkness, from its weighted luminance, against the threshold. */
  fun isDark(color: Int,  darkThreshold: Double  = .5): Boolean{
    // TRANSPARENT is 0, whose channels read as black, so it is excluded first to avoid reporting
    // it as dark.
    if (color == Color.TRANSPARENT) {
      return false
    }
    // For example, white gives 1 - 255/255 = 0, opaque black gives 1, and pure red gives 1 - 0.299
    // = 0.701, which counts as dark at the default 0.5.
    val value = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
    return value >= darkThreshold
  }

  fun <T: View> T.dimenToPixels(@DimenRes dimenRes:Int): Int =
      this.context.resources.getDimensionPixelSize(dimenRes)

}
