package com.drarivik

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object LoginActivityLambda5 {
    @Composable
    public fun RowScope.invoke() {

        // Font is registered as Normal weight, so this text never synthesizes bold from
        // R.font.font.
        val family: FontFamily = FontFamily(
            Font(
                R.font.font,
                FontWeight.Normal
            )
        )

        // fillMaxWidth makes the text take the whole row width left over after earlier children.
        Text(
            text = "Forgot Password?",
            modifier = Modifier.fillMaxWidth(),
            color = Color.Black,
            fontSize = 12.sp,
            fontFamily = family,
        )
    }
}
