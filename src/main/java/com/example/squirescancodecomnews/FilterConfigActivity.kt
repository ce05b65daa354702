/*
 * Builds, in code, a settings screen for one home-screen widget's filters: it loads that widget's
 * saved Filters, lets the user edit a keyword and a category, and on Save or Clear writes the
 * result back, redraws that widget and returns RESULT_OK. The result is set to canceled first, so
 * leaving any other way reports that configuration did not finish. A valid widget id from the
 * launching intent is required; without one the screen closes at once.
 */
package com.example.squirescancodecomnews

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

/**
 * Configuration screen for the filters of one widget instance. Builds its UI in code.
 */
class FilterConfigActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before anything else so that backing out, or the invalid-id exit below, tells the
        // widget host configuration was canceled.
        setResult(RESULT_CANCELED)

        // getInt falls back to INVALID when the extra is absent; the elvis covers a missing intent
        // or extras bundle.
        val widgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) { finish(); return }

        val f = WidgetFilters.load(this, widgetId)
        // 16 dp in pixels, e.g. 32 px at density 2.0, reused for outer padding, label gaps and the
        // button row's top gap.
        val pad = (16 * resources.displayMetrics.density).toInt()
        val root = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }

        root.addView(TextView(this).apply {
            text = FilterConfig.TITLE; textSize = 20f; setTypeface(typeface, Typeface.BOLD)
        })

        // Keyword — generic, works for any data.
        root.addView(label(pad, "Keyword"))
        val keyword = EditText(this).apply { setText(f.keyword); hint = FilterConfig.KEYWORD_HINT; isSingleLine = true }
        root.addView(keyword)

        // No location inputs are shown; their filter fields keep the defaults.
        val location: EditText? = null
        val remote: CheckBox? = null

        // Category dropdown from the options in FilterConfig.
        root.addView(label(pad, FilterConfig.CATEGORY_LABEL))
        val cats = listOf("Any") + FilterConfig.CATEGORIES
        val spinner = Spinner(this).apply {
            adapter = ArrayAdapter(this@FilterConfigActivity,
                android.R.layout.simple_spinner_dropdown_item, cats)
            // indexOfFirst gives -1 when the saved category is empty or not in the list, and maxOf
            // clamps that to 0, selecting "Any"; matching ignores case.
            setSelection(maxOf(0, cats.indexOfFirst { it.equals(f.category, true) }))
        }
        root.addView(spinner)

        // No pay inputs are shown; the minimum pay stays 0 and unlisted items stay included.
        val payVals = listOf(0, 30000, 50000, 75000, 100000)
        val paySp: Spinner? = null
        val unl: CheckBox? = null

        val row = android.widget.LinearLayout(this).apply {
            orientation = android.widget.LinearLayout.HORIZONTAL
            setPadding(0, pad, 0, 0)
        }
        row.addView(Button(this).apply { text = "Save"; setOnClickListener {
            // Position 0 is "Any" and saves an empty category, meaning no category filter;
            // position 3 saves "Tech". The null location, remote, pay and unlisted views fall back
            // to empty, false, 0 and true, the same as the Filters defaults.
            done(widgetId, Filters(
                keyword.text.toString().trim(),
                location?.text?.toString()?.trim().orEmpty(),
                remote?.isChecked ?: false,
                if (spinner.selectedItemPosition > 0) cats[spinner.selectedItemPosition] else "",
                paySp?.selectedItemPosition?.let { payVals.getOrElse(it) { 0 } } ?: 0,
                unl?.isChecked ?: true))
        } })
        // A default Filters is not active and matches every item, so this removes all filtering
        // for this widget.
        row.addView(Button(this).apply { text = "Clear filters"; setOnClickListener {
            done(widgetId, Filters())
        } })
        root.addView(row)

        setContentView(ScrollView(this).apply { addView(root) })
    }

    private fun label(pad: Int, t: String) = TextView(this).apply {
        // Half the padding above each label separates it from the input before it.
        text = t; textSize = 15f; setPadding(0, pad / 2, 0, 0)
    }

    /**
     * Saves before redrawing and finishing; the returned intent carries the same widget id, as the
     * widget host expects for a successful configuration.
     */
    private fun done(widgetId: Int, nf: Filters) {
        WidgetFilters.save(this, widgetId, nf)
        NewsWidgetProvider.updateWidget(this, AppWidgetManager.getInstance(this), widgetId)
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        finish()
    }
}
