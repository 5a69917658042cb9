/*
 * Builds and drives a dialog that hosts a sign-in WebView. createDialog sizes the WebView
 * container to the screen height, attaches the caller's client, enables JavaScript and wraps the
 * view in an AlertDialog. loadSignInPage then either loads a sign-in URL built from asset config
 * and the client id, with a loading overlay on top, or shows inline failure HTML when no client
 * config exists. Both methods work on the same dialog view, which must be a RelativeLayout holding
 * wv_container and wv_sign_in.
 */
package com.brarevan.sdk.android.dialog

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Point
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brarevan.sdk.android.ResourceIds
import com.brarevan.sdk.android.client.ClientVerifier
import com.brarevan.sdk.android.callback.SignInWebViewClient
import com.brarevan.sdk.android.util.AppConfig

class WebManager(private val activity: Activity, private val dialog: View) {

    /**
     * Casting the dialog to RelativeLayout throws if it is any other view type; the full-size
     * params with CENTER_IN_PARENT let the inflated layout cover the dialog and center its
     * content.
     */
    private fun createLoadingLayout(): LinearLayout {
        val layout = dialog as RelativeLayout
        val loadingLayout = layout.findViewById<View>(ResourceIds.Ids.loading_view)
        layout.removeView(loadingLayout)
        val signInLoading = activity.layoutInflater.inflate(ResourceIds.Layouts.dialog_loading, null) as LinearLayout
        signInLoading.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        )
        signInLoading.gravity = Gravity.CENTER
        (signInLoading.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_IN_PARENT)

        return signInLoading
    }

    fun createDialog(handlerResultWeb: SignInWebViewClient): AlertDialog {
        val builder = AlertDialog.Builder(activity)

        val wm = activity.windowManager
        val display = wm.defaultDisplay
        val size = Point()
        // display.getSize fills size with the screen dimensions in pixels, so size.y is the screen
        // height used as the container height.
        display.getSize(size)
        // Make the WebView container as tall as the screen
        dialog.findViewById<LinearLayout>(ResourceIds.Ids.wv_container)!!.layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                size.y
        )

        // Attach the result handler to the WebView client
        dialog.findViewById<WebView>(ResourceIds.Ids.wv_sign_in)!!.webViewClient = handlerResultWeb

        // Allow JavaScript
        val webSettings = dialog.findViewById<WebView>(ResourceIds.Ids.wv_sign_in)!!.settings
        webSettings.javaScriptEnabled = true
        builder.setView(dialog)
        val alertDialog = builder.create()
        // With ADJUST_RESIZE the dialog window shrinks when the soft keyboard opens, so WebView
        // input fields stay reachable.
        alertDialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return alertDialog
    }

    /**
     * The sign-in value is a format string read from the path-api asset and prefixed with the
     * configured host.
     */
    fun loadSignInPage() {
        val sAPISignIn = AppConfig.readConfigValues(activity.applicationContext, "path-api",
                "apiSignIn")
        if (ClientVerifier(activity).getConfig() != null) {
            val sId = ClientVerifier(activity).getConfig()!!.toFullModel().clientId
            val sCallbackUrl = AppConfig.readConfigValues(
                    activity.applicationContext,
                    "path-api",
                    "apiCallback",
                    "apiQueryCallback"
            )
            // Fills the format placeholders in order: first the client id, then the callback URL,
            // which is the host followed by apiCallback and apiQueryCallback joined together.
            val sSignInUrl = String.format(sAPISignIn, sId, sCallbackUrl)
            dialog.findViewById<WebView>(ResourceIds.Ids.wv_sign_in)!!.loadUrl(sSignInUrl)
            (dialog as RelativeLayout).addView(createLoadingLayout())
        } else {
            // A null base URL loads the failure HTML as a standalone document.
            dialog.findViewById<WebView>(ResourceIds.Ids.wv_sign_in)!!
                    .loadDataWithBaseURL(
                            null,
                            AppConfig.getAuthFailedHtml(),
                            "text/html",
                            "UTF-8",
                            null
                    )
        }
    }
}
