package com.drarivik

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal object LoginActivityLambda6 {
    @Composable
    public fun RowScope.invoke() {

        // Bold weight here matches the weight registered for R.font.fontbold, so the real bold
        // file is used instead of synthetic bolding.
        Text(
            text = "Register ( नया अकाउंट बनाये ) ",
            color = Color.White,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = FontFamily(
                Font(
                    R.font.fontbold,
                    FontWeight.Bold
                )
            ),
        )
    }
}
