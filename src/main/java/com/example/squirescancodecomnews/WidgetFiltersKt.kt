/*
 * Holds the pay-label parser, exposed to Java under the WidgetFiltersKt class name.
 */
@file:JvmName("WidgetFiltersKt")

package com.example.squirescancodecomnews

/**
 * Best-effort yearly-USD equivalent of a pay label (text before any "•"), or
 * null when it can't be read. Non-dollar currencies are rejected rather than
 * converted. The first amount found is used, so ranges use the low end;
 * monthly amounts are multiplied by 12, hourly or bare amounts under 500 by
 * 2080. Results outside 1000..5,000,000 give null.
 */
fun parsePayUsd(raw: String?): Int? {
    val s = (raw ?: "").substringBefore("•").trim()
    if (s.isBlank()) return null
    // Reject non-USD currency symbols and codes.
    if (Regex("""CA\$|A\$|NZ\$|£|€|EUR|GBP|SEK|CAD|AUD|INR|CHF|PLN|NOK|DKK""",
            RegexOption.IGNORE_CASE).containsMatchIn(s)) return null
    val m = Regex("""(\d[\d,]*(?:\.\d+)?)\s*([kK])?""").find(s) ?: return null
    var v = m.groupValues[1].replace(",", "").toDoubleOrNull() ?: return null
    if (m.groupValues[2].isNotEmpty()) v *= 1000.0
    when {
        // Monthly is tested before hourly, so "$400/month" gives 400 × 12 = 4800 rather than 400 ×
        // 2080.
        Regex("""/\s*(mo|month)|per month|monthly""", RegexOption.IGNORE_CASE).containsMatchIn(s) -> v *= 12.0
        // Bare small numbers count as hourly, so "$25/hr" and "$25" both give 25 × 2080 = 52000.
        Regex("""/\s*(hr|hour)|per hour|hourly""", RegexOption.IGNORE_CASE).containsMatchIn(s) || v < 500 -> v *= 2080.0
    }
    // For "$60k-$80k", the parser reads 60 and then the k, which gives 60000, inside the accepted
    // range.
    return if (v < 1000 || v > 5_000_000) null else v.toInt()
}
