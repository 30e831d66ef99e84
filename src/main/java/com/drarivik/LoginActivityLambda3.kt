package com.drarivik

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

internal object LoginActivityLambda3 {

    @Composable
    public fun invoke() {
        // Same font setup as the mobile-number label; both labels share 12sp size and the
        // R.font.font resource.
        val family: FontFamily? = FontFamily(Font(R.font.font))

        Text(
            text = "Enter your password",
            fontSize = 12.sp,
            fontFamily = family,
        )
    }
}
