/*
 * Stores each widget's filter settings in one private preferences file, keying every value by a
 * short prefix plus the widget id, so load, save and delete must use the same six keys.
 */
package com.example.squirescancodecomnews

import android.content.Context

object WidgetFilters {
    private fun prefs(c: Context) = c.getSharedPreferences("widget_filters", Context.MODE_PRIVATE)

    /**
     * Unset keys give empty text, remote off, pay 0 and unlisted included.
     */
    fun load(c: Context, id: Int) = Filters(
        prefs(c).getString("kw_$id", "") ?: "",
        prefs(c).getString("loc_$id", "") ?: "",
        prefs(c).getBoolean("rem_$id", false),
        prefs(c).getString("cat_$id", "") ?: "",
        prefs(c).getInt("pay_$id", 0),
        prefs(c).getBoolean("unl_$id", true),
    )

    fun save(c: Context, id: Int, f: Filters) = prefs(c).edit()
        .putString("kw_$id", f.keyword).putString("loc_$id", f.location)
        .putBoolean("rem_$id", f.remoteOnly).putString("cat_$id", f.category)
        .putInt("pay_$id", f.minPay).putBoolean("unl_$id", f.includeUnlisted)
        .apply()

    fun delete(c: Context, id: Int) = prefs(c).edit().remove("kw_$id").remove("loc_$id").remove("rem_$id")
        .remove("cat_$id").remove("pay_$id").remove("unl_$id").apply()
}
