/*
 * Wraps content in MaterialTheme with default colours, typography and shapes.
 */
package com.drarivik.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun DrarivikTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
