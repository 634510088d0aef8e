/*
 * Finds the launch activity through the package manager rather than naming it, so the test follows
 * the manifest's launcher entry. It then checks the three tab labels in order, with the printed
 * line only as a readout.
 */
package com.selnevia.fast.downloader

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

/** The start command (README): launches the app as a device would and prints what the screen shows. */
class StartTest : AppTest() {

    @Test
    fun launcherShowsTheThreePages() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(activityClass, launch).setup().get() as AppCompatActivity
        settle()

        val tabs = activity.findViewById<TabLayout>(R.id.tabs)
        // The labels are read in index order, so the assertion below checks their order as well as
        // their names.
        val tabNames = (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
        val search = activity.findViewById<EditText>(R.id.tfSearch)
        println("screen: title=\"${activity.supportActionBar!!.title}\" tabs=$tabNames search field hint=\"${search.hint}\"")

        assertEquals(listOf("Search", "Paste link", "Download"), tabNames)
    }
}
