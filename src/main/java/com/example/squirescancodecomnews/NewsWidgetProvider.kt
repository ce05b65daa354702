/*
 * Binds each placed news widget to its data and tap actions. updateWidget points the collection at
 * NewsWidgetService, attaches PendingIntents for the header, the next button, item taps and the
 * filter screen, then asks the factory to reload. onUpdate, onAppWidgetOptionsChanged and
 * updateAll go through updateWidget per id, while onEnabled only triggers a data reload. The next
 * button broadcasts ACTION_NEXT back to this provider, which advances the flipper with a partial
 * update instead of a rebind.
 */
package com.example.squirescancodecomnews

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews

class NewsWidgetProvider : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        Log.i(TAG, "onEnabled")
        // Refresh the data of any existing widgets.
        val mgr = AppWidgetManager.getInstance(context)
        val ids = mgr.getAppWidgetIds(ComponentName(context, NewsWidgetProvider::class.java))
        // Notifying makes each bound factory run onDataSetChanged again, refetching and
        // refiltering. The check skips the call when no widgets are placed.
        if (ids.isNotEmpty()) mgr.notifyAppWidgetViewDataChanged(ids, R.id.news_flipper)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        Log.i(TAG, "onUpdate ids=${appWidgetIds.joinToString()}")
        for (id in appWidgetIds) updateWidget(context, appWidgetManager, id)
    }

    /**
     * ACTION_NEXT is handled here and returns early. Every other broadcast goes to super, which
     * dispatches to onUpdate, onDeleted and the other callbacks.
     */
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ACTION_NEXT) {
            val id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
            Log.i(TAG, "next tapped id=$id")
            // A broadcast without the id extra yields INVALID_APPWIDGET_ID and is ignored.
            if (id != AppWidgetManager.INVALID_APPWIDGET_ID) {
                val rv = RemoteViews(context.packageName, R.layout.news_widget_layout)
                rv.showNext(R.id.news_flipper)
                // Only the flipper's shown child changes, and the adapter, click intents and other
                // views set by updateWidget stay as they are.
                AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(id, rv)
            }
            return
        }
        super.onReceive(context, intent)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        // Remove each deleted widget's saved filter.
        for (id in appWidgetIds) WidgetFilters.delete(context, id)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        Log.i(TAG, "onAppWidgetOptionsChanged id=$appWidgetId")
        // A resize or option change rebinds the whole layout and triggers a data reload.
        updateWidget(context, appWidgetManager, appWidgetId)
    }

    companion object {
        const val TAG = "NewsWidget"
        const val NEWS_API = "https://www.newsdesk.example/api/news"
        /**
         * Opened by the header, the empty state and any row whose item has no usable http link.
         */
        const val NEWS_PAGE = "https://www.newsdesk.example/news"
        const val SITE = "https://www.newsdesk.example"
        const val ACTION_NEXT = "com.example.squirescancodecomnews.NEXT"

        /**
         * Rebinds every placed instance of this provider, with one updateWidget call per id.
         */
        fun updateAll(context: Context) {
            val mgr = AppWidgetManager.getInstance(context)
            val ids = mgr.getAppWidgetIds(ComponentName(context, NewsWidgetProvider::class.java))
            Log.i(TAG, "updateAll ids=${ids.joinToString()}")
            for (id in ids) updateWidget(context, mgr, id)
        }

        /**
         * An exception is logged, not thrown, so a failure for one id does not stop updateAll from
         * reaching the remaining ids.
         */
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, id: Int) {
            try {
                val serviceIntent = Intent(context, NewsWidgetService::class.java).apply {
                    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    // Intent comparison ignores extras, so the per-id data URI is what keeps each
                    // widget's service intent, and thus its factory, separate.
                    data = Uri.parse("newsdesk://widget/$id")
                }

                val views = RemoteViews(context.packageName, R.layout.news_widget_layout)
                views.setRemoteAdapter(R.id.news_flipper, serviceIntent)
                views.setEmptyView(R.id.news_flipper, R.id.news_empty)

                // Header and empty state both open the news page.
                val site = PendingIntent.getActivity(
                    context, id,
                    Intent(Intent.ACTION_VIEW, Uri.parse(NEWS_PAGE)),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.news_header, site)
                views.setOnClickPendingIntent(R.id.news_empty, site)

                // Next-story button: a broadcast back to this provider flips
                // the flipper to the following item.
                val next = PendingIntent.getBroadcast(
                    context, 300000 + id,
                    Intent(context, NewsWidgetProvider::class.java).apply {
                        action = ACTION_NEXT
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.news_next, next)

                // Template for item taps. MUTABLE so each item's own
                // fill-in extras can be merged in.
                val template = PendingIntent.getActivity(
                    context, 200000 + id,
                    Intent(context, OpenLinkActivity::class.java).apply {
                        // The per-id URI keeps item templates of different widgets distinct as
                        // well.
                        data = Uri.parse("newsdesk://open/$id")
                    },
                    PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setPendingIntentTemplate(R.id.news_flipper, template)

                // Filter status line and gear both open the per-widget
                // filter config. A unique URI per widget id keeps each
                // widget's PendingIntent distinct.
                val filters = WidgetFilters.load(context, id)
                views.setTextViewText(R.id.news_filter_summary, filters.summary())
                val config = PendingIntent.getActivity(
                    context, 400000 + id,
                    Intent(context, FilterConfigActivity::class.java).apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                        data = Uri.parse("newsdesk://filter/$id")
                    },
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.news_filter, config)
                views.setOnClickPendingIntent(R.id.news_filter_summary, config)

                Log.i(TAG, "template set on news_flipper for $id")
                // The full layout is replaced first, then the notify makes the factory run
                // onDataSetChanged so rows match the current feed and filter.
                appWidgetManager.updateAppWidget(id, views)
                appWidgetManager.notifyAppWidgetViewDataChanged(id, R.id.news_flipper)
                Log.i(TAG, "widget $id bound")
            } catch (e: Exception) {
                Log.e(TAG, "update failed for $id: ${e.javaClass.simpleName}: ${e.message}", e)
            }
        }
    }
}
