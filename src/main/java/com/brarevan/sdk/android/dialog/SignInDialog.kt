/*
 * Hosts the sign-in web page in a dialog fragment and reports a single outcome to the caller.
 * onCreate inflates the layout and clears cookies. It then builds two result sources, an
 * ActivityResultHandler for activity results and a SignInWebViewClient for page loads, both routed
 * into finishWithResult or finishWithStatus. onCreateDialog builds the dialog through WebManager
 * with that client, and onActivityCreated loads the page. The screen orientation is pinned in
 * onStart and released in onDestroy.
 */
package com.brarevan.sdk.android.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.CookieManager
import com.brarevan.sdk.android.R
import com.brarevan.sdk.android.callback.ActivityResultHandler
import com.brarevan.sdk.android.callback.SignInWebViewClient
import com.brarevan.sdk.android.error.ServiceErrorCode

/**
 * 로그인 페이지를 보여주는 다이얼로그
 * Show sign in page in the dialog.
 *
 */
class SignInDialog : DialogFragment() {
    /**
     * Both handlers stay null unless showWithHandlers sets them; a plain show() still dismisses on
     * a result but reports nothing.
     */
    private var successHandler: ((String) -> Unit)? = null
    private var failHandler: ((ServiceErrorCode) -> Unit)? = null

    private lateinit var handlerResultApp: ActivityResultHandler
    private lateinit var webManager: WebManager
    private lateinit var dialogHolder: DialogHolder
    private lateinit var handlerResultWeb: SignInWebViewClient
    private lateinit var container: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val activity = this.activity

        // This one inflated view is shared by WebManager and SignInWebViewClient, so the client
        // finds the loading_view and wv_sign_in views that WebManager displays.
        container = activity.layoutInflater.inflate(R.layout.dialog, null)
        // Clears cookies so the sign-in page starts without any session cookies from earlier
        // visits.
        CookieManager.getInstance().removeAllCookie()

        dialogHolder = DialogHolder(this)
        // 인증 결과 반환 핸들러 설정
        handlerResultApp = ActivityResultHandler(
            activity,
            { result -> finishWithResult(result) },
            { status -> finishWithStatus(status) })

        webManager = WebManager(activity, this.container)
        // Takes the same two finishing callbacks as handlerResultApp, so either source ends the
        // dialog the same way.
        handlerResultWeb = SignInWebViewClient(
            activity,
            container,
            { result -> finishWithResult(result) },
            { status -> finishWithStatus(status) })
    }

    /**
     * onCreate runs before this, so the lateinit webManager and handlerResultWeb are already set.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return buildDialog(savedInstanceState)
    }

    fun buildDialog(savedInstanceState: Bundle?): AlertDialog {
        return webManager.createDialog(handlerResultWeb)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs after onCreateDialog, so the dialog and its web view exist when the page starts
        // loading.
        webManager.loadSignInPage()
    }

    override fun onStart() {
        super.onStart()

        val resolvedOrientation = getScreenOrientation()
        // Keeps the current orientation while the dialog is up; onDestroy releases it.
        activity.requestedOrientation = resolvedOrientation
    }

    /**
     * Locks the orientation to the one matching the current display rotation.
     */
    private fun getScreenOrientation(): Int {
        val orientation: Int
        try {
            val wm = activity.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay

            val rotation = display.rotation

            // Rotation 1 is 90 degrees, mapped to LANDSCAPE, and 3 is 270 degrees, mapped to
            // REVERSE_LANDSCAPE. Both 0 and 2 (upside down) fall through to PORTRAIT.
            if (rotation == 1) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            } else if (rotation == 3) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE

            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }

        } catch (e: Exception) {
            // Any failure reading the display falls back to portrait.
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        return orientation
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // The handler's callbacks end in finishWithResult or finishWithStatus, like the web
        // client's.
        handlerResultApp.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 결과 전송 뒤 close
     */
    private fun finishWithResult(result: String)
    {
        val cb = successHandler
        if (cb != null) {
            cb(result)
        }

        // Uses the state-loss variant so that a result arriving after the activity has saved its
        // state does not throw.
        this.dismissAllowingStateLoss()
    }

    private fun finishWithStatus(status: ServiceErrorCode) {
        val handler = failHandler
        if (handler != null) {
            handler(status)
        }

        this.dismissAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Resets to UNSPECIFIED rather than to whatever orientation the activity requested before
        // the dialog.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    fun showWithHandlers(
        manager: FragmentManager,
        key: String,
        handlerSuccess: (String) -> Unit,
        handlerFail: (ServiceErrorCode) -> Unit
    ) {
        // Handlers are stored before show(), so they are in place before any callback can fire.
        this.successHandler = handlerSuccess
        this.failHandler = handlerFail

        this.show(manager, key)
    }
}
