/*
 * Keeps one process-wide sign-in coordinator. It shows a sign-in dialog, exchanges the code the
 * dialog returns, loads a profile and reports each outcome. start resolves the Activity behind a
 * view, then signs out an existing session, opens the dialog or reports no connection. Results go
 * to SignInCallbacks chosen by the current context's class name and callbackKey. State listeners
 * receive true after a sign-in and false after a sign-out. context, view and callbackKey are
 * shared mutable state that getOrCreate and start overwrite.
 */
package com.brarevan.sdk.android

import android.annotation.SuppressLint
import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.support.v7.widget.TintContextWrapper
import android.view.View
import com.brarevan.sdk.android.dialog.DialogLoading as LoadingDialog
import com.brarevan.sdk.android.dialog.SignInDialog
import com.brarevan.sdk.android.error.ServiceErrorCode
import com.brarevan.sdk.android.core.RequestGuard
import com.brarevan.sdk.android.core.ResultHandler
import com.brarevan.sdk.android.network.ApiClient
import com.brarevan.sdk.android.network.AuthCodeManager
import com.brarevan.sdk.android.session.SessionManager
import com.brarevan.sdk.android.storage.MetaModel
import com.brarevan.sdk.android.util.AppConfig
import com.brarevan.sdk.android.util.ErrorReporter
import org.json.JSONObject

internal class MonoSignInManager private constructor(context: Context) {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var signInManager: MonoSignInManager? = null

        /**
         * Only the first call builds the instance; later calls just swap context, so
         * sessionManager keeps the context it was built with.
         */
        @Synchronized
        fun getOrCreate(context: Context): MonoSignInManager {
            if (signInManager == null)
                signInManager = MonoSignInManager(context)
            else
                signInManager!!.context = context
            return signInManager as MonoSignInManager
        }
    }

    private val loadingDialog: LoadingDialog

    private var sessionManager: SessionManager

    private var dialogFragment: SignInDialog

    private var handlers: ArrayList<(Boolean) -> Unit>

    private var callbacks: HashMap<String, SignInCallback>

    private var callbackKey: String

    private var fragmentManager: FragmentManager? = null

    private var view: View? = null

    private var context: Context

    init {
        this.context = context
        this.handlers = arrayListOf()
        this.callbacks = hashMapOf()
        this.sessionManager = SessionManager(this.context)
        this.dialogFragment = SignInDialog()
        this.dialogFragment.setCancelable(true)
        this.loadingDialog = LoadingDialog.getInstance()
        this.callbackKey = ""
    }

    /**
     * A callback fires when its key equals callbackKey and contains the context class name, when
     * its key equals that class name exactly, or when its key contains the class name while
     * callbackKey is empty. Example: with context class a.Main and callbackKey "", the key
     * a.Main$1 fires.
     */
    private fun notifyStatus(status: ServiceErrorCode) {
        callbacks.forEach { (key, value) ->
            if (key.contains(context.javaClass.name) && key == callbackKey) {
                value.onSignInResult(view, status)
            } else if (key == context.javaClass.name) {
                value.onSignInResult(view, status)
            } else if (key.contains(context.javaClass.name) && callbackKey == "") {
                value.onSignInResult(view, status)
            }
        }
    }

    /**
     * Uses the same key filter as notifyStatus but delivers the merged profile JSON.
     */
    private fun notifyResult(json: JSONObject) {
        callbacks.forEach { (key, value) ->
            if (key.contains(context.javaClass.name) && key == callbackKey) {
                value.onSignInSuccess(view, json)
            } else if (key == context.javaClass.name) {
                value.onSignInSuccess(view, json)
            } else if (key.contains(context.javaClass.name) && callbackKey == "") {
                value.onSignInSuccess(view, json)
            }
        }
    }

    /**
     * Returns early if the dialog is already added, so repeated starts do not stack it. It needs
     * fragmentManager from start. Any exception while showing ends the call with nothing reported.
     */
    private fun showDialog(view: View) {
        this.view = view
        try {
            if (this.dialogFragment.isAdded)
                return

            // The first handler passes what the dialog yields to signIn; the second forwards a
            // status to the callbacks.
            this.dialogFragment.showWithHandlers(fragmentManager!!, "fragment", {
                signIn(it)
            }) {
                notifyStatus(it)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * A null code is reported as SIGN_IN_RESPONSE_EMPTY without any request. Otherwise the loading
     * dialog is hidden on each of the three ending paths, and listeners hear true only after the
     * profile loads.
     */
    private fun signIn(authenticationCode: String?) {

        if (authenticationCode == null) {

            this.notifyStatus(ServiceErrorCode.SIGN_IN_RESPONSE_EMPTY)

        } else {

            loadingDialog.show(this.context)

            AuthCodeManager.INSTANCE.exchangeAuthCode(this.context, authenticationCode, object : ApiClient.ResultCallback {

                override fun onError(status: ServiceErrorCode) {

                    notifyStatus(status)
                    loadingDialog.hide()
                }

                override fun onResult(result: String) {

                    // The profile is requested only after the code exchange succeeds.
                    RequestGuard.INSTANCE.loadProfile(context, object : ResultHandler {

                        override fun onSuccess(json: JSONObject) {

                            // Nests the stored session meta under metaKey. getMeta() must be
                            // non-null by this point, or the !! throws.
                            json.put(MetaModel.keys.metaKey(), sessionManager.getMeta()!!.toFullModel().toJson())
                            // The app reads the access token at the top level of the result.
                            json.put(MetaModel.keys.accessTokenKey, sessionManager.getMeta()!!.toFullModel().token)

                            notifyResult(json)
                            loadingDialog.hide()
                            notifyHandlers(true)
                        }

                        override fun onError(status: ServiceErrorCode) {

                            notifyStatus(status)
                            loadingDialog.hide()
                        }
                    })
                }
            })
        }
    }

    private fun notifySignOut() {
        callbacks.forEach { (key, value) ->
            if (key.contains(context.javaClass.name) && key == callbackKey) {
                value.onSignOutSuccess(view)
            } else if (key == context.javaClass.name) {
                value.onSignOutSuccess(view)
            } else if (key.contains(context.javaClass.name) && callbackKey == "") {
                value.onSignOutSuccess(view)
            }
        }
    }

    /**
     * Unwraps one TintContextWrapper layer to reach the Activity. A null view leaves
     * fragmentManager unchanged.
     */
    private fun resolveFragmentManager(view: View?) {

        view?.let {

            val context = when {
                it.context is TintContextWrapper -> (it.context as TintContextWrapper).baseContext
                else -> it.context
            }

            if (context !is Activity)
                ErrorReporter.instance.throwError("${it.javaClass.name} the argument cannot cast be Activity")

            this.fragmentManager = (context as Activity).fragmentManager
        }
    }

    /**
     * Callbacks hear of the sign-out while the meta still exists, so isSignedIn is still true
     * inside onSignOutSuccess. Listeners get false only after the meta is cleared.
     */
    private fun clearState() {

        notifySignOut()
        sessionManager.clearMeta()
        notifyHandlers(false)
    }

    /**
     * The key is the callback's class name, so a second callback of the same class replaces the
     * first. The returned key is what removeCallback and start's callbackKey expect.
     */
    fun addHandler(callback: SignInCallback): String {
        this.callbacks[callback.javaClass.name] = callback
        return callback.javaClass.name
    }

    /**
     * The returned index is the id that removeHandler takes.
     */
    fun addStateListener(handler: (Boolean) -> Unit): Int {
        handlers.add(handler)
        return handlers.lastIndex
    }

    fun removeHandler(index: Int) {

        if (index > -1 && index < handlers.size) {
            // Emptied in place: the ids handed out by addStateListener are indexes and must not shift.
            handlers[index] = {}
        }
    }

    /**
     * Records the view for the sign-out callbacks, then clears the session.
     */
    fun detach(view: View?) {
        this.view = view
        this.clearState()
    }

    /**
     * A null view does nothing. When a session exists, calling start signs out instead of opening
     * the dialog.
     */
    fun start(view: View?, callbackKey: String) {

        view?.let {
            this.context = (it.context as? TintContextWrapper)?.baseContext ?: it.context
            this.resolveFragmentManager(it)

            this.callbackKey = callbackKey

            if (isSignedIn()) {
                this.detach(it)
            } else if (AppConfig.isNetworkAvailable(context)) {
                showDialog(it)
            } else {
                notifyStatus(ServiceErrorCode.NO_INTERNET_CONNECTION)
            }
        }
    }

    /**
     * A key that is not registered is a no-op.
     */
    fun removeCallback(key: String) {

        if (this.callbacks[key] != null)
            this.callbacks.remove(key)
    }

    /**
     * Calls listeners in insertion order; slots emptied by removeHandler do nothing.
     */
    fun notifyHandlers(status: Boolean) {

        handlers.forEach {
            it.invoke(status)
        }
    }

    fun isSignedIn(): Boolean {
        return sessionManager.hasMeta()
    }
}
