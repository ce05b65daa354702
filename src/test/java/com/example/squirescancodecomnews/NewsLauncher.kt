/*
 * The start: runs the app in Robolectric, its host here, as a person would see it
 * (mvn -q test -Dtest=NewsLauncher -Dnewsdesk.api=URL; see README.md). Not named like a test,
 * so the test suite does not run it.
 */
package com.example.squirescancodecomnews

import android.os.Looper
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsLauncher {
    @Test
    fun run() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Main screen: " + composeTexts(activity.window.decorView).joinToString(" "))
        val context = RuntimeEnvironment.getApplication()
        val id = placeWidget(context)
        println("Widget $id filter: " + widgetView(context, id).findViewById<TextView>(R.id.news_filter_summary)!!.text)
        val factory = rowFactory(context, id)
        factory.onDataSetChanged()
        rows(context, factory).forEach { (title, source) -> println("  $title | $source") }
    }
}
