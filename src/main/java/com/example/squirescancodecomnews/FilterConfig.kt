/*
 * Holds the constant texts and category options read by the filter configuration screen, which
 * puts an "Any" entry before CATEGORIES in its dropdown.
 */
package com.example.squirescancodecomnews

/**
 * Settings for the filter config screen, kept in one place.
 */
object FilterConfig {

    // The options shown in the "category" dropdown.
    val CATEGORIES = listOf("U.S.", "World", "Tech", "Business", "Science", "Sports")

    const val TITLE = "News widget filters"      // config screen title
    const val CATEGORY_LABEL = "Section / region" // dropdown label
    const val HAS_LOCATION = false
    const val HAS_PAY = false
    const val KEYWORD_HINT = "e.g. election, AI, Lakers"
}
