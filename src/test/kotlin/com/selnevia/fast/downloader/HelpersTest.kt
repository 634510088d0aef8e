/*
 * Checks small helpers apart from the screens: DialogUtils' darkness test and text choice, the
 * RecyclerView load-more listener on a plain list of fixed-size rows, and the search field's clear
 * button driven by raw touch events.
 */
package com.selnevia.fast.downloader

import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.extensions.DialogUtils
import com.selnevia.fast.downloader.ui.utils.addLoadMoreListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class HelpersTest : AppTest() {

    @Test
    fun dialogUtilsJudgeDarknessAndPreferTheResId() {
        assertTrue(DialogUtils.isDark(Color.BLACK))
        assertFalse(DialogUtils.isDark(Color.WHITE))
        assertFalse(DialogUtils.isDark(Color.TRANSPARENT))
        assertTrue(DialogUtils.isDark(Color.RED))
        // Red counts as dark at the default threshold but not at .8, so raising darkThreshold
        // makes a colour less likely to count as dark.
        assertFalse(DialogUtils.isDark(Color.RED, darkThreshold = .8))

        // resolveText returns the first id's text when given, falls back to the second when the
        // first is null, and returns null for id 0 or when both are null.
        assertEquals(app.getString(R.string.yes), DialogUtils.resolveText(app, R.string.yes, R.string.no, false))
        assertEquals(app.getString(R.string.no), DialogUtils.resolveText(app, null, R.string.no, false))
        // An id of 0 gives null instead of falling back to R.string.no.
        assertNull(DialogUtils.resolveText(app, 0, R.string.no, false))
        assertNull(DialogUtils.resolveText(app, null, null, false))
    }

    /**
     * Each row is an empty 100 by 100 view; count is mutable, so the test can grow the list as a
     * load would.
     */
    private class Rows(var count: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(100, 100) }) {}
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
        override fun getItemCount() = count
    }

    @Test
    fun loadMoreListenerLoadsOncePerPage() {
        val rows = Rows(40)
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); adapter = rows }
        // Exact specs of 100 by 1000 px: ten rows fit on screen, and 40 rows make 4000 px of
        // content.
        fun layOut() = list.run { measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY)); layout(0, 0, 100, 1000) }
        var loads = 0
        list.addLoadMoreListener { loads++ }
        layOut()

        // After 2000 px, rows 20 to 29 are on screen, ten short of the end, and nothing has loaded
        // yet.
        list.scrollBy(0, 2000)
        assertEquals(0, loads)
        // 1000 px more reaches the end, with rows 30 to 39 shown; the extra 100 px past the end
        // must not cause a second load.
        list.scrollBy(0, 1000)
        list.scrollBy(0, 100)
        assertEquals(1, loads)

        // Growing to 60 rows stands in for a loaded page. From offset 3000, a further 1500 px
        // shows rows 45 to 54, five short of the new end, and that is enough for the second load.
        rows.count = 60
        rows.notifyDataSetChanged()
        layOut()
        list.scrollBy(0, 1500)
        assertEquals(2, loads)
    }

    @Test
    fun searchFieldsClearButtonEmptiesIt() {
        val field = launchHome().findViewById<EditText>(R.id.tfSearch)
        field.setText("cats")
        val now = SystemClock.uptimeMillis()
        // A tap near the left edge leaves the text; only a tap at the field's right end, at width
        // minus 1, empties it.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 5f, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 5f, 0))
        assertEquals("cats", field.text.toString())
        val end = field.width - 1f
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, end, 5f, 0))
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, end, 5f, 0))
        assertEquals("", field.text.toString())
    }
}
