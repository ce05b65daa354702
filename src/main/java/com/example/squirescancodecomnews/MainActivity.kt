/*
 * Opens the app's main screen, calling NewsWidgetProvider.updateAll on every onCreate, including
 * recreation after rotation, then shows a full-screen Compose scaffold whose content is the
 * Greeting text.
 */
package com.example.squirescancodecomnews

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import com.example.squirescancodecomnews.ui.theme.SquiresCanCodecomNewsTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Refresh the widgets once when the app is opened.
        NewsWidgetProvider.updateAll(this)
        // Edge-to-edge lets content draw behind the system bars; the scaffold's innerPadding keeps
        // the greeting clear of them.
        enableEdgeToEdge()
        setContent {
            SquiresCanCodecomNewsTheme {
                Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
                    Greeting(
                        name = "Android",
                        modifier = Modifier.padding(innerPadding)
                    )
                }
            }
        }
    }
}
