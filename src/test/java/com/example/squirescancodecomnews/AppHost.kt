/*
 * The host's part, shared by the launcher and the tests: what a home screen does with the app
 * under Robolectric. It launches the main screen and reads its texts from the Compose semantics
 * tree, places a widget of NewsWidgetProvider, and gets a placed widget's row factory from
 * NewsWidgetService through the remote adapter intent that the provider set.
 */
package com.example.squirescancodecomnews

import android.appwidget.AppWidgetManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterViewFlipper
import android.widget.RemoteViews
import android.widget.RemoteViewsAdapter
import android.widget.RemoteViewsService.RemoteViewsFactory
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Launches MainActivity as the home screen's icon does and returns the texts its screen shows. */
fun mainScreenTexts(): List<String> {
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    shadowOf(Looper.getMainLooper()).idle()
    return composeTexts(activity.window.decorView)
}

private fun composeTexts(view: View): List<String> = when (view) {
    is ViewRootForTest -> texts(view.semanticsOwner.unmergedRootSemanticsNode)
    is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
    else -> emptyList()
}

private fun texts(node: SemanticsNode): List<String> =
    node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

/** Places one widget; the provider's own onUpdate binds it. A real host applies every update
 * inside its AppWidgetHostView, which is what lets the remote adapter connect. */
fun placeWidget(context: Context): Int {
    val manager = shadowOf(AppWidgetManager.getInstance(context))
    manager.setAlwaysRecreateViewsDuringUpdate(true)
    return manager.createWidget(NewsWidgetProvider::class.java, R.layout.news_widget_layout)
}

fun widgetView(context: Context, id: Int): View = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(id)

fun rowFactory(context: Context, id: Int): RemoteViewsFactory {
    val flipper = widgetView(context, id).findViewById<AdapterViewFlipper>(R.id.news_flipper)!!
    val intent = (flipper.adapter as RemoteViewsAdapter).remoteViewsServiceIntent
    return Robolectric.buildService(NewsWidgetService::class.java, intent).create().get()
        .onGetViewFactory(intent).apply { onCreate() }
}

/** Each row as getViewAt renders it in the collection: title, source and the url of its tap. */
fun rows(context: Context, factory: RemoteViewsFactory): List<Triple<String, String, String?>> = (0 until factory.count).map {
    val row = factory.getViewAt(it).apply { addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD) }.apply(context, null)
    Triple(row.findViewById<TextView>(R.id.news_item_title)!!.text.toString(),
        row.findViewById<TextView>(R.id.news_item_source)!!.text.toString(),
        (row.getTag(com.android.internal.R.id.fillInIntent) as RemoteViews.RemoteResponse?)?.getLaunchOptions(row)?.first?.getStringExtra("url"))
}
