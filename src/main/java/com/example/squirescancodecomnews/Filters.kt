/*
 * Holds one widget's filter values, with defaults that filter nothing; isActive and summary report
 * which filters are set, and matches tests one item's text, location, remote flag, category and
 * optional pay, requiring every set filter to pass.
 */
package com.example.squirescancodecomnews

/**
 * The filter values for ONE widget instance.
 */
data class Filters(
    val keyword: String = "",
    val location: String = "",
    val remoteOnly: Boolean = false,
    val category: String = "",
    val minPay: Int = 0,
    val includeUnlisted: Boolean = true,
) {
    /**
     * includeUnlisted is left out because it only has an effect when minPay is above 0.
     */
    val isActive: Boolean
        get() = keyword.isNotBlank() || location.isNotBlank() || remoteOnly || category.isNotBlank() || minPay > 0

    /** Human-readable summary of the active filters. */
    fun summary(): String {
        val p = mutableListOf<String>()
        if (keyword.isNotBlank()) p += "\"${keyword.trim()}\""
        if (location.isNotBlank()) p += "in ${location.trim()}"
        if (remoteOnly) p += "remote only"
        if (category.isNotBlank()) p += category
        // minPay 75000 with includeUnlisted gives "$75k+ or unlisted pay"; integer division drops
        // the remainder, so 75500 also shows "$75k+".
        if (minPay > 0) p += "$${minPay / 1000}k+${if (includeUnlisted) " or unlisted pay" else ""}"
        return if (p.isEmpty()) "All items (tap the gear to filter)" else "Filter: " + p.joinToString(", ")
    }

    /**
     * @param text searched by keyword
     * @param loc location text
     * @param remote whether the item is remote
     * @param cat category label
     * @param pay numeric pay/price, or null if unknown
     */
    fun matches(text: String, loc: String, remote: Boolean, cat: String, pay: Int? = null): Boolean {
        // Numeric filter, only when set; unknown pay passes only if includeUnlisted.
        if (minPay > 0) {
            if (pay == null) {
                if (!includeUnlisted) return false
            } else if (pay < minPay) return false
        }
        // Every whitespace-separated word must occur in text, ignoring case, so "AI chips" needs
        // both "AI" and "chips"; blank pieces pass.
        if (keyword.isNotBlank() &&
            !keyword.trim().split(Regex("\\s+")).all { it.isBlank() || text.contains(it, ignoreCase = true) }
        ) return false
        if (location.isNotBlank() && !loc.contains(location.trim(), ignoreCase = true)) return false
        if (remoteOnly && !remote) return false
        // Category must equal the item's category as a whole, ignoring case, unlike the substring
        // checks above.
        if (category.isNotBlank() && !cat.equals(category, ignoreCase = true)) return false
        return true
    }
}
