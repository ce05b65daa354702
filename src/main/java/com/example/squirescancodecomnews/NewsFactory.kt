/*
 * Fetches a JSON news feed, turns its ticker and stories arrays into NewsItem rows with no
 * repeated titles, and serves them as rows of one widget's collection view. The host calls
 * onDataSetChanged first, which loads the widget's saved filter, fetches with one retry, and
 * updates the shared state. That state is all (the last non-empty fetch), items (the filtered rows
 * shown) and loaded. getCount and getViewAt then read that state to build each row, or a single
 * status row when nothing is left to show.
 */
package com.example.squirescancodecomnews

import android.content.Context
import android.content.Intent
import android.text.Html
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Each instance serves one widget, and widgetId selects which saved filter is loaded on every
 * refresh.
 */
class NewsFactory(
    private val context: Context,
    private val widgetId: Int
) : RemoteViewsService.RemoteViewsFactory {

    private val tag = "NewsWidget"
    private var all: List<NewsItem> = emptyList()  // last good fetch
    private var items: List<NewsItem> = emptyList() // after local filter
    /**
     * Stays false until the first onDataSetChanged finishes, so getViewAt can tell the loading
     * state apart from an empty one.
     */
    private var loaded = false
    private var filters: Filters = Filters()

    override fun onCreate() { Log.i(tag, "factory onCreate id=$widgetId") }

    /**
     * The host may block here, so the fetch, the 2-second pause and the retry all run inline. The
     * filter is reloaded each time, so a changed filter takes effect on the next refresh.
     */
    override fun onDataSetChanged() {
        filters = WidgetFilters.load(context, widgetId)
        var fetched = fetchSafe()
        // An empty result covers a thrown error, a non-2xx status and a feed with no usable
        // entries alike, and each gets exactly one retry after 2000 ms.
        if (fetched.isEmpty()) {
            try { Thread.sleep(2000) } catch (e: InterruptedException) { /* ignore */ }
            fetched = fetchSafe()
        }
        // Set even when both attempts fail, so the row then shows the empty text instead of the
        // loading text.
        loaded = true
        // Only replace the good list when a fetch actually returned items,
        // so an offline refresh shows the last good data instead of blanking.
        if (fetched.isNotEmpty()) all = fetched
        // The match text joins title, source, category and location with spaces. Items from fetch
        // keep the default location, remote and pay. At most SHOW_LIMIT (15) matches are kept, in
        // feed order.
        items = all.filter { filters.matches("${it.title} ${it.source} ${it.category} ${it.location}", it.location, it.remote, it.category, it.pay) }.take(SHOW_LIMIT)
        Log.i(tag, "loaded ${all.size}, showing ${items.size} after filter '${filters.summary()}'")
    }

    /**
     * Any exception, including the 2 MB cap and JSON parse errors, is logged and turned into an
     * empty list, which onDataSetChanged treats as a failed attempt.
     */
    private fun fetchSafe(): List<NewsItem> {
        return try {
            fetch()
        } catch (e: Exception) {
            Log.e(tag, "fetch failed: ${e.javaClass.simpleName}: ${e.message}")
            emptyList()
        }
    }

    /**
     * One GET to NEWS_API. Ticker entries are read first, then stories, and both share one seen
     * set, so a title found in both keeps its ticker version.
     */
    private fun fetch(): List<NewsItem> {
        val conn = (URL(System.getProperty("newsdesk.api", NewsWidgetProvider.NEWS_API)).openConnection() as HttpURLConnection).apply {
            // Timeouts are in milliseconds: 10 s to connect and 15 s for reads.
            connectTimeout = 10000
            readTimeout = 15000
            setRequestProperty("Accept", "application/json")
            setRequestProperty(
                "User-Agent",
                "NewsdeskNewsWidget/1.1 (Android)"
            )
        }
        try {
            val code = conn.responseCode
            // A status outside 200–299, such as 304 or 503, returns an empty list without reading
            // the body.
            if (code !in 200..299) return emptyList()
            val body = conn.inputStream.use { s ->
                val buf = ByteArrayOutputStream()
                val chunk = ByteArray(16384)
                var n: Int
                // read returns -1 at end of stream, and every count of 0 or more is appended.
                while (s.read(chunk).also { n = it } >= 0) {
                    buf.write(chunk, 0, n)
                    // Hard cap on the response size.
                    if (buf.size() > 2 * 1024 * 1024) throw IllegalStateException("response over 2 MB")
                }
                buf.toByteArray()
            }
                .toString(Charsets.UTF_8)
            // A body that is not a JSON object throws here, and fetchSafe catches it.
            val root = JSONObject(body)
            val out = ArrayList<NewsItem>()
            val seen = HashSet<String>()

            // A missing ticker array is skipped, and every ticker entry is examined with no count
            // limit.
            root.optJSONArray("ticker")?.let { arr ->
                for (i in 0 until arr.length()) {
                    val o = arr.optJSONObject(i) ?: continue
                    // headline is preferred, then title, then empty, and a title that is blank
                    // after decoding drops the entry.
                    val title = decode(o.optString("headline", o.optString("title", "")))
                    // seen.add returns false for a title already taken, compared lowercased, so
                    // "Rates Rise" after "rates rise" is skipped.
                    if (title.isBlank() || !seen.add(title.lowercase())) continue
                    // A link not starting with "http", including an empty one, is replaced by
                    // NEWS_PAGE, so a tap still opens a page.
                    val link = o.optString("link", o.optString("url", ""))
                    out.add(
                        NewsItem(
                            title = title,
                            source = decode(o.optString("source", "")),
                            url = if (link.startsWith("http")) link else NewsWidgetProvider.NEWS_PAGE,
                            category = decode(o.optString("category", ""))
                        )
                    )
                }
            }
            root.optJSONArray("stories")?.let { arr ->
                for (i in 0 until minOf(FETCH_LIMIT, arr.length())) {
                    val o = arr.optJSONObject(i) ?: continue
                    val title = decode(o.optString("headline", ""))
                    if (title.isBlank() || !seen.add(title.lowercase())) continue
                    // Source name and link come only from the first element of sources. If it is
                    // absent, the name is empty and the url falls back to NEWS_PAGE.
                    val first = o.optJSONArray("sources")?.optJSONObject(0)
                    val link = first?.optString("link", "") ?: ""
                    out.add(
                        NewsItem(
                            title = title,
                            source = decode(first?.optString("name", "") ?: ""),
                            url = if (link.startsWith("http")) link else NewsWidgetProvider.NEWS_PAGE,
                            category = decode(o.optString("category", ""))
                        )
                    )
                }
            }
            return out
        } finally {
            // Runs on normal return and on exceptions alike, including the size-cap throw.
            conn.disconnect()
        }
    }

    /**
     * Strips markup and resolves entities, so "Tom &amp; Jerry " becomes "Tom & Jerry".
     */
    private fun decode(s: String): String =
        Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY).toString().trim()

    override fun onDestroy() {}

    /**
     * Reports one row when items is empty, so getViewAt can render a status message in that row.
     */
    override fun getCount(): Int = if (items.isEmpty()) 1 else items.size

    override fun getViewAt(position: Int): RemoteViews {
        val rv = RemoteViews(context.packageName, R.layout.news_widget_item)
        // null only for the placeholder row, position 0 with an empty items list.
        val item = items.getOrNull(position)
        if (item == null) {
            // Loading text comes before the first refresh. A filter hint appears when data exists
            // but the active filter removed all of it. Otherwise the empty text is shown, which
            // also covers a fetch that never succeeded.
            val msg = when {
                !loaded -> context.getString(R.string.news_widget_loading)
                all.isNotEmpty() && filters.isActive ->
                    "Nothing matches your filter (${filters.summary().removePrefix("Filter: ")}). Tap the gear to change it."
                else -> context.getString(R.string.news_widget_empty)
            }
            rv.setTextViewText(R.id.news_item_title, msg)
            rv.setTextViewText(R.id.news_item_source, "")
            // The placeholder still supplies a url extra, so tapping it opens NEWS_PAGE through
            // the template.
            rv.setOnClickFillInIntent(
                R.id.news_item_root,
                Intent().putExtra("url", NewsWidgetProvider.NEWS_PAGE)
            )
            return rv
        }

        rv.setTextViewText(R.id.news_item_title, item.title)
        rv.setTextViewText(R.id.news_item_source, item.source)

        // The template PendingIntent (set in the provider) supplies the
        // real component; we just provide the per-item extra on the row
        // and on each of its child views.
        val fill = Intent().putExtra("url", item.url)
        rv.setOnClickFillInIntent(R.id.news_item_root, fill)
        rv.setOnClickFillInIntent(R.id.news_item_title, fill)
        rv.setOnClickFillInIntent(R.id.news_item_source, fill)
        return rv
    }

    /**
     * null lets the host use its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null
    override fun getViewTypeCount(): Int = 1
    /**
     * Ids are just positions and are not declared stable, so rows are not tracked across refreshes
     * that reorder or drop items.
     */
    override fun getItemId(position: Int): Long = position.toLong()
    override fun hasStableIds(): Boolean = false

    companion object {
        private const val FETCH_LIMIT = 150
        private const val SHOW_LIMIT = 15
    }
}
