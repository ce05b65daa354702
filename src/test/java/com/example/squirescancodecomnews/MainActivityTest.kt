/*
 * Launches the main screen after a widget is placed and given a saved keyword, and expects the
 * launch to show the greeting and also rebind that widget.
 */
package com.example.squirescancodecomnews

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun showsGreetingAndRebindsPlacedWidgets() {
        val context = RuntimeEnvironment.getApplication()
        val id = placeWidget(context)
        // Saved after placement, so the summary can only show the keyword if launching the app
        // redraws the widget.
        WidgetFilters.save(context, id, Filters(keyword = "rates"))

        assertEquals(listOf("Hello Android!"), mainScreenTexts())
        assertEquals("Filter: \"rates\"", widgetView(context, id).findViewById<TextView>(R.id.news_filter_summary)!!.text)
    }
}
