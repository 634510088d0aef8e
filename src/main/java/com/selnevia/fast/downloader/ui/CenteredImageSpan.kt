/*
 * Replaces ImageSpan's layout and drawing so the image is sized by the text's font metrics and
 * shifted vertically to sit near the middle of the line. The drawable is fetched once and held
 * only weakly, so both getSize and draw reuse it until it is collected, and it is fetched again
 * after that.
 */
package com.selnevia.fast.downloader.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan
import java.lang.ref.WeakReference

class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {
    /**
     * Held weakly so this span does not keep the drawable alive; resolveDrawable refills it when
     * it has been cleared.
     */
    private var drawableRef: WeakReference<Drawable>? = null

    private val resolveDrawable: Drawable
        get() {
            var d = drawableRef?.get()
            if (d == null) {
                d = drawable
                drawableRef = WeakReference(d)
            }
            return d!!
        }

    /**
     * The reported width is the drawable's bounds.right, so the bounds must already be set before
     * the span is measured.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val d = resolveDrawable
        val rect = d.bounds
        // Copying the paint's own metrics keeps the line height that of the text, rather than
        // letting the image make the line taller.
        if (fm != null) {
            val fmi = paint.fontMetricsInt
            fm.ascent = fmi.ascent
            fm.descent = fmi.descent
            fm.top = fmi.top
            fm.bottom = fmi.bottom
        }
        return rect.right
    }

    override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                      x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val d = resolveDrawable

        canvas.save()

        // Integer math; for example, with bottom 100, bounds.bottom 40, intrinsicHeight 40,
        // descent 10 and ascent -40, the sum is 100 - 40 + (40 - 10 - 20) / 2 = 65.
        val transY = bottom - d.bounds.bottom +
                (d.intrinsicHeight - paint.fontMetricsInt.descent +
                        paint.fontMetricsInt.ascent / 2) / 2
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
