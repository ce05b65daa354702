/*
 * Defines the Greeting composable, which shows "Hello" followed by the given name with the
 * caller's modifier, and a preview that renders it inside the app theme.
 */
@file:JvmName("MainActivityKt")

package com.example.squirescancodecomnews

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.example.squirescancodecomnews.ui.theme.SquiresCanCodecomNewsTheme

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(text = "Hello $name!", modifier = modifier)
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    SquiresCanCodecomNewsTheme {
        Greeting("Android")
    }
}
