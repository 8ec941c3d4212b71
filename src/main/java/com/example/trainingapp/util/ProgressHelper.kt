package com.example.trainingapp.util

import android.app.Dialog
import android.content.Context
import com.example.trainingapp.R

/**
 * One progress dialog for the whole app, shown from layout_progress_dialog.
 */
object ProgressHelper {
    private var dialog: Dialog? = null

    fun showProgressDialog(context: Context, cancelable: Boolean = false) {
        if (dialog?.isShowing == true) return
        dialog = Dialog(context).apply {
            setContentView(R.layout.layout_progress_dialog)
            setCancelable(cancelable)
            show()
        }
    }

    fun disableProgressDialog(context: Context? = null) {
        try {
            dialog?.dismiss()
        } catch (e: Exception) {
            // The window may already be gone with its activity.
        }
        dialog = null
    }
}
