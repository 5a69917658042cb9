/*
 * Reads and writes the signed-in user's profile through AuthPreferences. Saving requires both "id"
 * and "numeric_id" in the given JSON; a response missing either shows a fixed message dialog and
 * clears any stored profile.
 */
package com.brarevan.sdk.android.reward;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import com.brarevan.sdk.android.storage.AuthPreferences;
import com.brarevan.sdk.android.storage.ProfileModel;

public final class UserManager {
    private final String idKey;
    private final String numericIdKey;
    private Context context;
    private AuthPreferences userStorage;

    public UserManager(Context context) {
        this.idKey = "id";
        this.numericIdKey = "numeric_id";
        this.context = context;
        this.userStorage = new AuthPreferences(this.context);
    }

    public final ProfileModel getUser() {
        return this.userStorage.loadProfile();
    }

    public final void saveUser(JSONObject data) throws JSONException {
        if (data.has(this.idKey) && data.has(this.numericIdKey)) {
            String memberId = data.getString(this.idKey);
            String numericId = data.getString(this.numericIdKey);
            this.userStorage.saveProfile(new ProfileModel(memberId, numericId));
            return;
        }

        // Reached when either key is missing. The dialog needs a context able to show UI, and the
        // stored profile is cleared afterwards so earlier ids are not kept.
        MessageDialog.showMessage(this.context, "พบปัญหาการดึงข้อมูลโปรไฟล์");
        clearUser();
    }

    public final void clearUser() {
        // Clearing is done by saving a null profile.
        this.userStorage.saveProfile((ProfileModel) null);
    }
}
