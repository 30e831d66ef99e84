package com.drarivik

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object LoginActivityLambda4 {
    @Composable
    public fun invoke() {
        // Lock icon, decorative with no content description, sized 24dp to match the call icon.
        Image(
            painter = painterResource(R.drawable.lock),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
        )
    }
}
