/*
 * Tests the provider's buttons and its delete handling. A shadow AppWidgetManager records partial
 * updates in a companion list, cleared before each test, so the next button's RemoteViews can be
 * replayed on the real widget view. Clicks fire the widget's pending intents, started activities
 * are read from the application's shadow, and broadcasts run only when the main looper is idled.
 */
package com.example.squirescancodecomnews

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.AdapterViewFlipper
import android.widget.ArrayAdapter
import android.widget.RemoteViews
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/** Records partial updates, which Robolectric's AppWidgetManager drops. */
@Implements(AppWidgetManager::class)
class RecordingAppWidgetManager : ShadowAppWidgetManager() {
    /**
     * Replaces the shadow's partial update, storing the widget id with its RemoteViews.
     */
    @Implementation
    fun partiallyUpdateAppWidget(appWidgetId: Int, views: RemoteViews) { partial += appWidgetId to views }

    /**
     * Lives in the companion, so it outlasts each test instance and must be cleared in clear().
     */
    companion object { val partial = mutableListOf<Pair<Int, RemoteViews>>() }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingAppWidgetManager::class])
class NewsWidgetProviderTest {
    private val context = RuntimeEnvironment.getApplication()

    @Before
    fun clear() = RecordingAppWidgetManager.partial.clear()

    /**
     * Runs queued main-looper work, which is where broadcasts and their onReceive are delivered.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun placedWidgetShowsSummaryAndOpensFilterAndNewsPage() {
        val id = placeWidget(context)
        val view = widgetView(context, id)
        assertEquals("All items (tap the gear to filter)", view.findViewById<TextView>(R.id.news_filter_summary)!!.text)

        // The gear is expected to start FilterConfigActivity with this widget's id as its extra.
        view.findViewById<View>(R.id.news_filter)!!.performClick()
        val config = shadowOf(context).nextStartedActivity
        assertEquals(FilterConfigActivity::class.java.name, config.component!!.className)
        assertEquals(id, config.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))

        // The header is expected to open NEWS_PAGE through a plain view intent.
        view.findViewById<View>(R.id.news_header)!!.performClick()
        val site = shadowOf(context).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, site.action)
        assertEquals(Uri.parse(NewsWidgetProvider.NEWS_PAGE), site.data)
    }

    @Test
    fun nextShowsTheFollowingStoryOfThatWidgetOnly() {
        val id = placeWidget(context)
        val view = widgetView(context, id)
        view.findViewById<View>(R.id.news_next)!!.performClick()
        idle()
        // single() fails unless the click caused exactly one partial update, and it must name this
        // widget's id.
        val (updated, views) = RecordingAppWidgetManager.partial.single()
        assertEquals(id, updated)
        val flipper = view.findViewById<AdapterViewFlipper>(R.id.news_flipper)!!
        // The flipper in the test view has no adapter, so a two-item ArrayAdapter gives showNext a
        // second child; replaying the recorded views must move it from child 0 to child 1.
        flipper.adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, listOf("first", "second"))
        views.reapply(context, view)
        assertEquals(1, flipper.displayedChild)

        // ACTION_NEXT with no widget id is expected to update nothing, so the count stays at one.
        context.sendBroadcast(Intent(context, NewsWidgetProvider::class.java).setAction(NewsWidgetProvider.ACTION_NEXT))
        idle()
        assertEquals(1, RecordingAppWidgetManager.partial.size)
    }

    @Test
    fun deletingAWidgetDropsOnlyItsFilter() {
        val kept = Filters(keyword = "kept")
        WidgetFilters.save(context, 7, Filters(category = "Tech"))
        WidgetFilters.save(context, 8, kept)
        // Deletes widget 7 only; 7 is expected to read back defaults and 8 its own saved filter.
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setClass(context, NewsWidgetProvider::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7))
        idle()
        assertEquals(Filters(), WidgetFilters.load(context, 7))
        assertEquals(kept, WidgetFilters.load(context, 8))
    }
}
