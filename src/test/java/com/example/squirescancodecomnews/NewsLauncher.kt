/*
 * The start: runs the app in Robolectric, its host here, as a person would see it
 * (mvn -q test -Dtest=NewsLauncher -Dnewsdesk.api=URL; see README.md). Not named like a test,
 * so the test suite does not run it.
 */
package com.example.squirescancodecomnews

import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NewsLauncher {
    @Test
    fun run() {
        println("Main screen: " + mainScreenTexts().joinToString(" "))
        val context = RuntimeEnvironment.getApplication()
        val id = placeWidget(context)
        println("Widget $id filter: " + widgetView(context, id).findViewById<TextView>(R.id.news_filter_summary)!!.text)
        val factory = rowFactory(context, id)
        factory.onDataSetChanged()
        rows(context, factory).forEach { (title, source) -> println("  $title | $source") }
    }
}
