/*
 * Drives the widget's filter screen under Robolectric. Each test opens FilterConfigActivity with
 * or without a widget id in its intent, finds views by walking the window's view tree, and presses
 * a button by its label. It then checks the Filters that WidgetFilters holds for that id, the
 * placed widget's summary text and the result the activity finishes with. Save and clear are
 * expected to finish with RESULT_OK and hand the same id back, and a missing id is expected to
 * finish canceled.
 */
package com.example.squirescancodecomnews

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FilterConfigActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * The id extra is put only when id is non-null, so open(null) builds an intent with no id at
     * all, the case missingWidgetIdClosesCanceled needs; setup() takes the activity through
     * create, start and resume.
     */
    private fun open(id: Int?): Activity = Robolectric.buildActivity(FilterConfigActivity::class.java,
        Intent(context, FilterConfigActivity::class.java).apply { id?.let { putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, it) } }
    ).setup().get()

    /**
     * Walks depth first with each parent before its children, so first<T>() returns the earliest
     * view of that type in layout order.
     */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
    private inline fun <reified T : View> Activity.first() = views(window.decorView).filterIsInstance<T>().first()
    /**
     * The label must equal the button text exactly; if no button has it, first throws and the test
     * fails.
     */
    private fun Activity.click(text: String) = views(window.decorView).filterIsInstance<Button>().first { it.text == text }.performClick()

    private fun assertSavedAndReturned(activity: Activity, id: Int) {
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The -1 default makes a result intent without the id fail this check instead of passing
        // by accident.
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
    }

    @Test
    fun saveStoresKeywordAndCategoryAndRedrawsTheWidget() {
        // A placed widget, not a bare id, so the redrawn summary can be read back from the
        // widget's view after saving.
        val id = placeWidget(context)
        val activity = open(id)
        // The spaces around the words are expected to be trimmed, giving the stored keyword "AI
        // chips".
        activity.first<EditText>().setText("  AI chips ")
        // The test relies on index 3 of the category spinner being "Tech".
        activity.first<Spinner>().setSelection(3)
        activity.click("Save")

        assertEquals(Filters(keyword = "AI chips", category = "Tech"), WidgetFilters.load(context, id))
        assertEquals("Filter: \"AI chips\", Tech", widgetView(context, id).findViewById<TextView>(R.id.news_filter_summary)!!.text)
        assertSavedAndReturned(activity, id)
    }

    @Test
    fun savedCategoryIsPreselectedAndAnyStoresNone() {
        // The category is stored lower-case, yet "Science" is expected to be preselected, so the
        // spinner match ignores case.
        WidgetFilters.save(context, 5, Filters(keyword = "moon", category = "science"))
        val activity = open(5)
        val spinner = activity.first<Spinner>()
        assertEquals("Science", spinner.selectedItem)
        // Index 0 is the "any" entry; saving it is expected to store no category while keeping the
        // keyword.
        spinner.setSelection(0)
        activity.click("Save")
        assertEquals(Filters(keyword = "moon"), WidgetFilters.load(context, 5))
    }

    @Test
    fun clearFiltersRestoresDefaults() {
        WidgetFilters.save(context, 6, Filters(keyword = "moon", category = "Science"))
        val activity = open(6)
        activity.click("Clear filters")
        assertEquals(Filters(), WidgetFilters.load(context, 6))
        assertSavedAndReturned(activity, 6)
    }

    @Test
    fun missingWidgetIdClosesCanceled() {
        // No id in the intent, so the activity is expected to finish at once without the user
        // pressing anything.
        val activity = open(null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
