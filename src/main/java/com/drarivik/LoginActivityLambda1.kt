package com.drarivik

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp

internal object LoginActivityLambda1 {

    @Composable
    public fun invoke() {
        // A new FontFamily is built on every recomposition; the value is never null despite the
        // nullable type.
        val family: FontFamily? = FontFamily(Font(R.font.font))

        Text(
            text = "Enter Mobile Number",
            fontSize = 12.sp,
            fontFamily = family,
        )
    }
}
