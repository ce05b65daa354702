/*
 * Holds one news row that the factory builds, filters and displays.
 */
package com.example.squirescancodecomnews

data class NewsItem(
    val title: String,
    val source: String,
    val url: String,
    val category: String = "",
    val location: String = "",
    val remote: Boolean = false,
    val pay: Int? = null
)
