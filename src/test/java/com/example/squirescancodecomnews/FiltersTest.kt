/*
 * Plain JUnit tests with no Android runtime for parsePayUsd and Filters: how a pay label becomes a
 * yearly dollar amount, how keyword, category and minimum pay decide a match, and the summary
 * text.
 */
package com.example.squirescancodecomnews

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class FiltersTest {
    @Test
    fun parsePayUsdReadsYearlyDollars() {
        // Worked numbers from the cases below: "k" multiplies by 1000, a monthly amount by 12 (400
        // to 4800), an hourly or bare small amount by 2080 (25 to 52000), and a range keeps its
        // lower end (60000).
        assertEquals(75000, parsePayUsd("$75k • Remote, 3 days ago"))
        assertEquals(60000, parsePayUsd("$60k-$80k"))
        assertEquals(4800, parsePayUsd("$400/month"))
        assertEquals(52000, parsePayUsd("$25/hr"))
        assertEquals(52000, parsePayUsd("$25"))
        assertEquals(120000, parsePayUsd("120,000 per year"))
        // Each of these labels is expected to give null rather than a number.
        for (label in listOf(null, " ", "• $90k", "£50k", "90k EUR", "Competitive", "$900", "$6,000,000")) assertEquals(null, parsePayUsd(label))
    }

    @Test
    fun keywordNeedsEveryWordAndCategoryTheWholeName() {
        // Words are split on any run of spaces and compared without case, and every word must
        // appear, so "New AI models" fails for lack of "chips".
        val ai = Filters(keyword = " AI  chips ")
        assertTrue(ai.matches("New ai CHIPS unveiled", "", false, ""))
        assertFalse(ai.matches("New AI models", "", false, ""))
        val tech = Filters(category = "tech")
        // The category must equal the whole name ignoring case, so "Technology" does not match
        // "tech".
        assertTrue(tech.matches("x", "", false, "Tech"))
        assertFalse(tech.matches("x", "", false, "Technology"))
    }

    @Test
    fun minimumPayWithAndWithoutUnlistedPay() {
        // An unlisted pay (null) passes only while includeUnlisted is true; a listed pay must be
        // at least minPay, so 50000 passes and 49999 fails.
        assertTrue(Filters(minPay = 50000).matches("x", "", false, "", null))
        assertFalse(Filters(minPay = 50000, includeUnlisted = false).matches("x", "", false, "", null))
        assertFalse(Filters(minPay = 50000).matches("x", "", false, "", 49999))
        assertTrue(Filters(minPay = 50000, includeUnlisted = false).matches("x", "", false, "", 50000))
    }

    @Test
    fun summaryNamesTheActiveFilters() {
        assertEquals("All items (tap the gear to filter)", Filters().summary())
        assertFalse(Filters(includeUnlisted = false).isActive)
        // 75500 is expected to show as $75k+, and "or unlisted pay" appears because
        // includeUnlisted defaults to true; includeUnlisted = false alone does not make a filter
        // active.
        assertEquals("Filter: \"AI\", in Berlin, remote only, Tech, \$75k+ or unlisted pay",
            Filters(" AI ", "Berlin", true, "Tech", 75500).summary())
        assertEquals("Filter: \$50k+", Filters(minPay = 50000, includeUnlisted = false).summary())
    }
}
