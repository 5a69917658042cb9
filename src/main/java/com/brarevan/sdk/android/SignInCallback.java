/*
 * Callbacks for sign-in success with a JSON result, a service error code, and sign-out, each given
 * the view involved.
 */
package com.brarevan.sdk.android;

import android.view.View;

import org.json.JSONObject;

import com.brarevan.sdk.android.error.ServiceErrorCode;

public interface SignInCallback {

  void onSignInSuccess(View view, JSONObject result);

  void onSignInResult(View view,  ServiceErrorCode resultCode);

  void onSignOutSuccess(View view);


}
