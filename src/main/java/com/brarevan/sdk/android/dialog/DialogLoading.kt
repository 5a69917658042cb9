/*
 * Shows one non-cancelable progress dialog through a shared, lazily created instance. show
 * dismisses any dialog it already holds before creating a new one, so at most one is tracked at a
 * time; hide dismisses it and clears the reference.
 */
package com.brarevan.sdk.android.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.widget.ProgressBar
import com.brarevan.sdk.android.R

class DialogLoading private constructor() {
    private var mDialog: Dialog? = null

    fun show(context: Context) {
        this.mDialog?.dismiss()
        val dialog = Dialog(context)
        this.mDialog = dialog

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.setContentView(R.layout.dialog_loading)

        val progressBar = dialog.findViewById<ProgressBar>(R.id.progressbar_loading)!!
        progressBar.visibility = View.VISIBLE

        // Back presses and outside touches cannot close it; it stays up until hide() or another
        // show().
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.show()
    }

    fun hide() {
        this.mDialog?.dismiss()
        this.mDialog = null
    }

    companion object {
        private var instance: DialogLoading? = null

        /**
         * Only creation of the instance is synchronized; show and hide are not.
         */
        @Synchronized
        fun getInstance(): DialogLoading {
            if (instance == null) {
                instance = DialogLoading()
            }

            return instance!!
        }
    }
}
