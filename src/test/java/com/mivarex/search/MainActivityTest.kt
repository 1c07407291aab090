/*
 * Smoke test of MainActivity under Robolectric. After pointing the app at the server from
 * TestSupport.useStandInServer, it checks that the application object is BsSearchApplication and
 * that building the activity leaves historyDataDao set. It also checks that the search box and its
 * buttons have the expected view types, then inflates every layout listed in R.layout.
 */
package com.mivarex.search

import android.view.LayoutInflater
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.mivarex.search.ui.SearchEditText
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun opensWithSearchBoxThroughTheApplication() {
        TestSupport.useStandInServer()
        assertTrue(RuntimeEnvironment.getApplication() is BsSearchApplication)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertNotNull(BsSearchApplication.historyDataDao)
        assertTrue(activity.findViewById<android.view.View>(R.id.search_edit_text) is SearchEditText)
        for (id in listOf(R.id.button_clear, R.id.button_xiaomi_ai, R.id.iv_change_search_engine)) {
            assertTrue(activity.findViewById<android.view.View>(id) is ImageView)
        }
        assertTrue(activity.findViewById<android.view.View>(R.id.button_search) is Button)

        // Every layout of the app inflates, custom and library views included.
        val parent = FrameLayout(activity)
        // The R.layout fields are static ints, so getInt(null) reads each layout id, and the field
        // name becomes the failure message.
        for (field in R.layout::class.java.fields) {
            assertNotNull(field.name, LayoutInflater.from(activity).inflate(field.getInt(null), parent, false))
        }
    }
}
