package com.mivarex.search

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
    }
}
