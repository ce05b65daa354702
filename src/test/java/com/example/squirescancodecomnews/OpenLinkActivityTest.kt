/*
 * Tests OpenLinkActivity, the screen a row tap starts with a url extra. It is expected to finish
 * right away after starting one ACTION_VIEW intent, pinned to the default browser for an http link
 * and unpinned to the news page otherwise.
 */
package com.example.squirescancodecomnews

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenLinkActivityTest {
    private val context = RuntimeEnvironment.getApplication()

    /** Opens the trampoline as a row tap does; returns the view intent it started. */
    private fun open(url: String?): Intent {
        val activity = Robolectric.buildActivity(OpenLinkActivity::class.java,
            Intent(context, OpenLinkActivity::class.java).putExtra(OpenLinkActivity.EXTRA_URL, url)).setup().get()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity.also { assertEquals(Intent.ACTION_VIEW, it.action) }
    }

    @Test
    fun httpLinkOpensInTheDefaultBrowser() {
        // Registers one activity for a browsable https view, so the package manager reports a
        // default browser.
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.browser"; name = "Browser" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com")).addCategory(Intent.CATEGORY_BROWSABLE), browser)
        val view = open("https://n.example/story")
        assertEquals(Uri.parse("https://n.example/story"), view.data)
        // The started intent carries the story url and is pinned to that browser's package.
        assertEquals("org.browser", view.`package`)
    }

    @Test
    fun blankOrNonHttpLinkOpensTheNewsPage() {
        // A null, blank or non-http url is each expected to open the fixed news page with no
        // package set.
        for (url in listOf(null, " ", "mailto:desk@n.example")) {
            val view = open(url)
            assertEquals(Uri.parse("https://www.news-portal.example/news"), view.data)
            assertNull(view.`package`)
        }
    }
}
