// Stand-in for the Facebook SDK's com.facebook.GraphRequest (not served here): the "me" request
// answers, on the main looper, the fixed local user's fields asked for in "fields" (default id,
// name) when the token is that user's current, unexpired token; else a null object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                // Unlike the real SDK, which sends the request to the Graph API, the answer here
                // is built locally. It is built only when the token is the very object that is
                // current and has not expired; otherwise the callback gets a null object.
                if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken()
                        && !accessToken.isExpired()) {
                    String fields = parameters.getString("fields", "id,name");
                    me = new JSONObject();
                    try {
                        // Fields other than id, name and email are dropped without any error.
                        for (String field : fields.split(",")) {
                            field = field.trim();
                            if (field.equals("id")) {
                                me.put("id", FacebookSdk.TEST_USER_ID);
                            } else if (field.equals("name")) {
                                me.put("name", FacebookSdk.TEST_USER_NAME);
                            } else if (field.equals("email")) {
                                me.put("email", FacebookSdk.TEST_USER_EMAIL);
                            }
                        }
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                if (callback != null) {
                    callback.onCompleted(me, new GraphResponse(me));
                }
            }
        });
    }
}
