/*
 * Every launch or re-delivered intent goes through one handler that picks a URL, looks up a
 * browser package, starts a view intent and then finishes the activity. defaultBrowserPackage
 * probes the package manager with a generic https intent. Its result only narrows the first launch
 * attempt, and if that attempt throws, the same URL is retried with no package set.
 */
package com.example.squirescancodecomnews

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log

/**
 * Transparent trampoline. Opens the http(s) URL passed in [EXTRA_URL] (or the
 * news page when it is missing or not http) with a view intent that prefers
 * the user's default browser, falls back to a plain view intent, then finishes.
 */
class OpenLinkActivity : Activity() {

    companion object {
        const val EXTRA_URL = "url"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent?) {
        val raw = intent?.getStringExtra(EXTRA_URL)
        Log.i("NewsWidget", "OpenLinkActivity received url=$raw data=${intent?.data}")
        // Any non-blank extra that starts with "http" is kept as is. A null or blank extra, or
        // another scheme such as mailto:, falls back to the fixed news page.
        val url = if (!raw.isNullOrBlank() && raw.startsWith("http")) raw
            else "https://www.news-portal.example/news"
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val browser = defaultBrowserPackage()
        Log.i("NewsWidget", "open $url via ${browser ?: "chooser"}")
        try {
            // Setting the package inside the try means that a browser which cannot take the intent
            // throws here, and control drops to the package-free retry.
            if (browser != null) view.setPackage(browser)
            startActivity(view)
        } catch (e: Exception) {
            Log.e("NewsWidget", "open with $browser failed: ${e.message}; plain intent")
            try {
                // A new intent is built because view may already carry the browser package.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e2: Exception) {
                Log.e("NewsWidget", "open link failed: ${e2.message}")
            }
        }
        // Both launch failures are caught, so the activity always finishes and never stays on
        // screen.
        finish()
    }

    /** The user's default browser package, or null to fall back to the chooser. */
    private fun defaultBrowserPackage(): String? {
        val probe = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val pm = packageManager
        // With MATCH_DEFAULT_ONLY and no default chosen, resolution can land on the system
        // resolver. The package "android" check and the class-name check below filter that case
        // out.
        val info = pm.resolveActivity(probe, PackageManager.MATCH_DEFAULT_ONLY)
        val pkg = info?.activityInfo?.packageName
        val isResolver = info?.activityInfo?.name?.contains("ResolverActivity") == true
        if (pkg != null && pkg != "android" && !isResolver) return pkg
        // Fallback: first handler that is neither the system nor this app.
        return pm.queryIntentActivities(probe, 0)
            .map { it.activityInfo.packageName }
            .firstOrNull { it != "android" && it != packageName }
    }
}
