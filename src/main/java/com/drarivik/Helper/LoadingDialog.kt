/*
 * Keeps at most one non-cancellable progress dialog. Showing a new one dismisses the previous one
 * first, and cancelLoading() does nothing when no dialog is showing.
 */
package com.drarivik.Helper

import android.app.AlertDialog
import android.content.Context
import android.widget.ProgressBar

object LoadingDialog {
    private var dialog: AlertDialog? = null

    fun showLoadingDialog(context: Context, message: String) {
        cancelLoading()
        dialog = AlertDialog.Builder(context)
            .setView(ProgressBar(context))
            .setMessage(message)
            .setCancelable(false)
            .show()
    }

    fun cancelLoading() {
        dialog?.dismiss()
        dialog = null
    }
}
