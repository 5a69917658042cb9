/*
 * Watches the sign-in web view's page loads and turns them into success or failure callbacks. On
 * each page start, the URL goes to a CallbackUriValidator built from the application context,
 * along with two closures. One hides the web view and passes a string to successHandler; the other
 * passes a ServiceErrorCode to failHandler. The first finished page swaps the loading placeholder
 * for the web view, and main-frame load errors report LOAD_PAGE_SIGN_IN_FAIL.
 */
package com.brarevan.sdk.android.callback

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.brarevan.sdk.android.R
import com.brarevan.sdk.android.error.ServiceErrorCode

/**
 * notify sign in result via dismissing sign in dialog
 *
 */
class SignInWebViewClient(
    private val activity: Activity,
    private val dialog: View,
    private val successHandler: ((String) -> Unit)?,
    private val failHandler: ((ServiceErrorCode) -> Unit)?
) : WebViewClient() {
    /**
     * Created in init from the application context rather than the activity, and reused for every
     * page start.
     */
    private val client: CallbackUriValidator
    /**
     * Stays true until the first onPageFinished, so the placeholder is removed and the layout
     * resized only once, even when several pages load.
     */
    private var layoutPending: Boolean = true

    // Swaps the loading placeholder for the web view once, after the first page has loaded.
    private fun revealContent() {
        if (this.layoutPending) {
            this.layoutPending = false

            // The cast requires the dialog root to be a RelativeLayout; any other root type throws
            // ClassCastException here.
            val relativeLayout = this.dialog as RelativeLayout
            val viewToRemove = relativeLayout.findViewById<View>(R.id.loading_view)
            relativeLayout.removeView(viewToRemove)

            // The !! throws if the layout has no wv_sign_in view.
            val wbNowGame = this.dialog.findViewById<WebView>(R.id.wv_sign_in)!!
            wbNowGame.visibility = View.VISIBLE

            val container =
                dialog.findViewById<LinearLayout>(R.id.wv_container)!!
            // After the placeholder is gone, the container is stretched to fill the whole
            // RelativeLayout.
            container.layoutParams =
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
        }
    }

    override fun onPageStarted(
        view: WebView,
        url: String,
        favicon: Bitmap?
    ) {
        super.onPageStarted(view, url, favicon)

        val client: CallbackUriValidator = this.client

        // Hides the web view before invoking successHandler; with a null handler, only the hiding
        // happens.
        val callbackToCheck =
            { s: String ->
                val wbNowGame =
                    dialog.findViewById<WebView>(R.id.wv_sign_in)!!
                wbNowGame.visibility = View.INVISIBLE

                val invokableCb = successHandler

                invokableCb?.invoke(s)

                Unit
            }

        val failCallback =
            { status: ServiceErrorCode ->
                val cb = failHandler
                cb?.invoke(status)

                Unit
            }

        // The validator decides, from the URL alone, whether either closure runs, so ordinary page
        // starts can pass through without a callback.
        client.handleUri(url, callbackToCheck, failCallback)
    }

    override fun onPageFinished(view: WebView?, url: String) {
        super.onPageFinished(view, url)

        // Later page finishes do nothing, because revealContent has already cleared layoutPending.
        this.revealContent()
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        super.onReceivedError(view, request, error)

        val cb = this.failHandler
        // This overload also runs for failed subresources, not only the main page. Only a
        // main-frame failure reports LOAD_PAGE_SIGN_IN_FAIL.
        if (request?.isForMainFrame == true) {
            cb?.invoke(ServiceErrorCode.LOAD_PAGE_SIGN_IN_FAIL)
        }
    }

    init {
        val applicationContext = activity.applicationContext

        this.client = CallbackUriValidator(applicationContext)
        this.layoutPending = true
    }
}
