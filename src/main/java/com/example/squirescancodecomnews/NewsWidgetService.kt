/*
 * Creates a NewsFactory for each adapter binding, passing the widget id from the intent extra, or
 * INVALID_APPWIDGET_ID when absent.
 */
package com.example.squirescancodecomnews

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.util.Log
import android.widget.RemoteViewsService

class NewsWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        Log.i("NewsWidget", "onGetViewFactory data=${intent.data}")
        return NewsFactory(
            applicationContext,
            intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        )
    }
}
