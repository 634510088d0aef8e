/*
 * Extension helpers for dialog views that inflate layouts without attaching them, change padding,
 * test visibility, and set start or end alignment by platform level. Each helper works only on its
 * receiver and arguments, with no shared state.
 */
package com.afollestad.materialdialogs.extensions

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.afollestad.materialdialogs.MaterialDialog

/** Inflates a layout using the dialog's context without attaching it to the root. */
fun <T> MaterialDialog.inflateDialogView(
  @LayoutRes layoutRes: Int,
  root: ViewGroup? = null
): T = LayoutInflater.from(windowContext).inflate(layoutRes, root, false) as T

/** Inflates a layout using the view's context without attaching it to the root. */
fun <T> ViewGroup.inflateView(
  @LayoutRes layoutRes: Int,
  root: ViewGroup? = this
): T = LayoutInflater.from(context).inflate(layoutRes, root, false) as T

/**
 * Each side defaults to the view's current padding, so callers pass only the sides to change; a
 * null receiver does nothing.
 */
internal fun <T : View> T?.updatePadding(
  left: Int = this?.paddingLeft ?: 0,
  top: Int = this?.paddingTop ?: 0,
  right: Int = this?.paddingRight ?: 0,
  bottom: Int = this?.paddingBottom ?: 0
) {
  this?.let {
    // setPadding is skipped when nothing differs, which avoids an extra layout request.
    if (left != it.paddingLeft || top != it.paddingTop || right != it.paddingRight ||
      bottom != it.paddingBottom) {
      it.setPadding(left, top, right, bottom)
    }
  }
}


fun <T : View> T.isVisibleAndNotEmpty() = this.run {
  if (this is Button) {
    // A visible Button whose text is only whitespace still counts as empty, so isHiddenOrEmpty
    // treats it as hidden.
    visibility == View.VISIBLE && (!text.trim().isBlank())
  } else {
    visibility == View.VISIBLE
  }
}

fun <T : View> T.isHiddenOrEmpty() = !isVisibleAndNotEmpty()

fun <T : View> T.isRtlLayout(): Boolean {
  // Layout direction exists only from API 17, so older devices are always treated as
  // left-to-right.
  if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
    return false
  }
  @Suppress("DEPRECATION")
  return resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
}

fun TextView.alignTextStart() {
  // textAlignment also needs API 17, so older versions fall back to gravity.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    textAlignment = View.TEXT_ALIGNMENT_VIEW_START
  } else {
    gravity = Gravity.START
  }
}

fun TextView.alignTextEnd() {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    textAlignment = View.TEXT_ALIGNMENT_VIEW_END
  } else {
    gravity = Gravity.END
  }
}
