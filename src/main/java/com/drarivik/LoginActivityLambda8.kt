package com.drarivik

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.drarivik.Activities.Activity_Helper

internal object LoginActivityLambda8 {
    @Composable
    public fun RowScope.invoke() {

        // Decorative 30dp icon placed before the label in the same row.
        Image(
            painter = painterResource(R.drawable.youtube),
            contentDescription = null,
            modifier = Modifier.size(30.dp),
        )

        // Reads "login_help_vid_txt"; when absent it shows the same "Login Help" fallback as the
        // text-only help label.
        val shared = Activity_Helper.getShared("login_help_vid_txt") ?: "Login Help"

        // The 10dp start padding separates the label from the icon drawn before it.
        Text(
            text = shared,
            modifier = Modifier.padding(start = 10.dp),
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
