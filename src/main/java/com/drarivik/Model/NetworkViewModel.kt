package com.drarivik.Model

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/** Whether the splash's last fetch failed, which shows its retry dialog. */
class NetworkViewModel : ViewModel() {
    private val _networkIssue = mutableStateOf(false)
    /**
     * A read-only view. Only updateNetworkIssue changes it, and Compose readers recompose on each
     * change.
     */
    val networkIssue: State<Boolean> = _networkIssue

    fun updateNetworkIssue(issue: Boolean) {
        _networkIssue.value = issue
    }
}
