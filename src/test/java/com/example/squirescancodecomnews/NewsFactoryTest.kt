/*
 * Tests the widget's row factory end to end against a JDK HttpServer on a free local port, whose
 * address reaches the app through the newsdesk.api system property. Each test queues responses,
 * places a widget with a saved filter and builds the factory from the widget's adapter intent. It
 * then calls onDataSetChanged to fetch and renders the rows as title, source and tap url. The
 * request counter shows how many fetches a refresh made, which is how retries are checked.
 */
package com.example.squirescancodecomnews

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The widget's rows, fed by a feed served on 127.0.0.1 inside the test. */
@RunWith(RobolectricTestRunner::class)
class NewsFactoryTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the system pick a free port, which start reads back through server.address.port.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /** One response per request, as status to body; the last one repeats. */
    private val responses = ArrayDeque<Pair<Int, String>>()
    private var requests = 0

    @Before
    fun start() {
        server.createContext("/news") { exchange ->
            requests++
            val (status, body) = if (responses.size > 1) responses.removeFirst() else responses.first()
            val bytes = body.toByteArray()
            // The length is the byte count of the encoded body, not its character count.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // Must be set before a factory fetches, so every fetch in the test goes to this server.
        System.setProperty("newsdesk.api", "http://127.0.0.1:${server.address.port}/news")
    }

    @After
    fun stop() {
        server.stop(0)
        // Cleared so no later test fetches from a stopped server.
        System.clearProperty("newsdesk.api")
    }

    private fun ticker(vararg titles: String) =
        titles.joinToString(",", "[", "]") { """{"headline": "$it", "link": "https://n.example/$it", "source": "Wire", "category": "Tech"}""" }

    /**
     * Per the expected rows: entities are decoded, tags stripped, the blank headline dropped,
     * "RATES RISE" dropped as a repeat of "Rates rise" ignoring case, and the ftp link replaced by
     * NEWS_PAGE.
     */
    private val feed = """{
        "ticker": [{"title": "Rates rise", "url": "https://n.example/rates", "source": "Desk &amp; Co", "category": "Business"},
                   {"headline": "", "link": "https://n.example/blank"}],
        "stories": [{"headline": "RATES RISE", "category": "Business", "sources": [{"name": "Other", "link": "https://n.example/2"}]},
                    {"headline": "Tom &amp; Jerry <b>return</b>", "category": "World", "sources": [{"name": "Arts", "link": "ftp://x"}]}]
    }"""

    /** Places a widget with the given saved filter and loads its rows from the served responses. */
    private fun loadedRows(vararg served: Pair<Int, String>, filters: Filters = Filters()): List<Triple<String, String, String?>> {
        // Drops any pairs left from an earlier call in the same test.
        responses.clear()
        responses.addAll(served)
        val id = placeWidget(context)
        WidgetFilters.save(context, id, filters)
        val factory = rowFactory(context, id)
        // Before this call the factory only has the loading row, as the status test shows.
        factory.onDataSetChanged()
        return rows(context, factory)
    }

    @Test
    fun rowsFollowTheFeedWithoutRepeatsOrMarkup() {
        assertEquals(listOf(
            Triple("Rates rise", "Desk & Co", "https://n.example/rates"),
            Triple("Tom & Jerry return", "Arts", NewsWidgetProvider.NEWS_PAGE),
        ), loadedRows(200 to feed))
        // One refresh with a good response costs exactly one request.
        assertEquals(1, requests)
    }

    @Test
    fun atMostFifteenRowsAndTheSavedFilterApplies() {
        val titles = (1..20).map { "Story $it" }.toTypedArray()
        // Twenty items are served and the first fifteen are kept in feed order.
        assertEquals(titles.take(15), loadedRows(200 to """{"ticker": ${ticker(*titles)}}""").map { it.first })
        assertEquals(listOf("Tom & Jerry return"), loadedRows(200 to feed, filters = Filters(category = "world")).map { it.first })
    }

    @Test
    fun statusRowBeforeLoadWhenFilterHidesAllAndWhenEveryFetchFails() {
        val id = placeWidget(context)
        WidgetFilters.save(context, id, Filters(keyword = "election"))
        responses.add(200 to feed)
        val factory = rowFactory(context, id)
        // Before any onDataSetChanged the only row is the loading status.
        assertEquals("Loading news…", rows(context, factory).single().first)
        factory.onDataSetChanged()
        // When the filter hides every row, one status row names the keyword, has an empty source
        // and taps through to NEWS_PAGE.
        assertEquals(Triple("Nothing matches your filter (\"election\"). Tap the gear to change it.", "", NewsWidgetProvider.NEWS_PAGE),
            rows(context, factory).single())

        // A 500 with no good retry leaves the no-news status row.
        assertEquals("No news right now. Tap to open the news page.", loadedRows(500 to "").single().first)
    }

    @Test
    fun aFailedStatusIsRetriedOnceAndAFailedRefreshKeepsTheLastRows() {
        // Served in order 503, 200, then 503 for every later request.
        responses.addAll(listOf(503 to "", 200 to feed, 503 to ""))
        val factory = rowFactory(context, placeWidget(context))
        factory.onDataSetChanged()
        // First refresh: the 503 is retried once and the 200 succeeds, two requests.
        assertEquals(2, requests)
        factory.onDataSetChanged()
        // Second refresh: 503 and its retry fail, four in total, and the rows from the first
        // refresh are expected to stay.
        assertEquals(4, requests)
        assertEquals(listOf("Rates rise", "Tom & Jerry return"), rows(context, factory).map { it.first })
    }

    @Test
    fun aFeedOverTwoMegabytesIsRefused() {
        // Padding pushes the body past 2 MiB while its ticker stays valid, so only the size can
        // cause the refusal.
        val big = """{"ticker": ${ticker("Big")}, "pad": "${"x".repeat(2 * 1024 * 1024)}"}"""
        assertEquals("No news right now. Tap to open the news page.", loadedRows(200 to big).single().first)
    }
}
