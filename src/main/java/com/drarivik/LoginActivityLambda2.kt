package com.drarivik

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object LoginActivityLambda2 {
    @Composable
    public fun invoke() {
        // Decorative icon: contentDescription is null, so accessibility services skip it. Fixed at
        // 24dp square.
        Image(
            painter = painterResource(R.drawable.call),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }
}
