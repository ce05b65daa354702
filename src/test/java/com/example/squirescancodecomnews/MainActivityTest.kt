package com.example.squirescancodecomnews

import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun showsGreetingAndRebindsPlacedWidgets() {
        val context = RuntimeEnvironment.getApplication()
        val id = placeWidget(context)
        WidgetFilters.save(context, id, Filters(keyword = "rates"))

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("Hello Android!"), composeTexts(activity.window.decorView))
        assertEquals("Filter: \"rates\"", widgetView(context, id).findViewById<TextView>(R.id.news_filter_summary)!!.text)
    }
}
