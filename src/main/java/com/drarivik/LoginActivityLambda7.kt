package com.drarivik

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.drarivik.Activities.Activity_Helper

internal object LoginActivityLambda7 {
    @Composable
    public fun RowScope.invoke() {

        // Label text comes from shared storage under "login_help_txt"; a null lookup falls back to
        // "Login Help".
        val shared = Activity_Helper.getShared("login_help_txt") ?: "Login Help"

        // White text with the bold font file; a long stored value is not truncated here.
        Text(
            text = shared,
            color = Color.White,
            fontSize = 12.sp,
            fontFamily = FontFamily(
                Font(
                    R.font.fontbold,
                    FontWeight.Bold
                )
            ),
        )
    }
}
