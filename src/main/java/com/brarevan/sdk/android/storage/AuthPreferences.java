/*
 * Persists three groups of string values in one private SharedPreferences file: the token triple,
 * the client pair and the profile pair. The file name and every key name come from the
 * preference-code.txt asset through AppConfig. Each save method turns a model into strings through
 * its full model and writes or removes keys one at a time through writeValue. Each load method
 * reads its keys in a fixed order through readValues and builds a model only when no value is
 * missing, so the key order must match the model's constructor arguments.
 */
package com.brarevan.sdk.android.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brarevan.sdk.android.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AuthPreferences {
    private final SharedPreferences preferences;
    private final String prefFileName;
    private final String memberIdKey;
    private final String clientIdKey;
    private final String numericIdKey;
    private final String clientSecretKey;
    private final String tokenKey;
    private final String tokenTypeKey;
    private final String refreshTokenKey;

    public AuthPreferences(Context context) {
        super();
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.prefFileName = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefName");
        this.tokenKey = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefFieldToken");
        this.refreshTokenKey = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefFieldRefreshToken");
        this.tokenTypeKey = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefFieldTokenType");
        this.clientIdKey = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefFieldClientId");
        this.clientSecretKey = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefFieldClientSecret");
        this.memberIdKey = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefFieldMemberID");
        this.numericIdKey = AppConfig.INSTANCE.readAssetValues(context, "preference-code.txt", "prefFieldNumericID");
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app alone. The file name
        // read above must be set before this call.
        SharedPreferences sharedPreferences = context.getSharedPreferences(this.prefFileName, 0);
        Intrinsics.checkExpressionValueIsNotNull(sharedPreferences, "context.getSharedPreferences(this.prefName, 0)");
        this.preferences = sharedPreferences;
    }

    private final Object readValue(String key) {
        return this.preferences.getString(key, (String)null);
    }

    /**
     * Returns one entry per key in argument order, with null for each key that has no stored
     * string, so callers can pick values by position.
     */
    private final List readValues(String... keys) {
        ArrayList values = new ArrayList();

        for(String key : keys){
            values.add(this.readValue(key));
        }

        return (List)values;
    }

    // A null value removes the key
    private final void writeValue(String key, String value) {
        SharedPreferences.Editor editor;
        if (value == null) {
            editor = this.preferences.edit().remove(key);
        } else {
            editor = this.preferences.edit().putString(key, value);
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        // Each call here opens its own editor, so a save that touches several keys is several
        // separate edits rather than one atomic edit.
        editor.apply();
    }

    // Returns null unless every value is stored
    public final MetaModel loadMeta() {
        List values = this.readValues(this.tokenTypeKey, this.tokenKey, this.refreshTokenKey);
        // Positions 0, 1 and 2 are token type, token and refresh token. For example, with only the
        // refresh token missing, indexOf(null) returns 2 and the result is null.
        return !values.isEmpty() && values.indexOf((Object)null) < 0 ? new MetaModel(values.get(0), values.get(1), values.get(2)) : (MetaModel)null;
    }

    public final void saveClient(ClientModel client) {
        if (client != null) {
            this.writeValue(this.clientIdKey, client.toFullModel().getClientId().toString());
            this.writeValue(this.clientSecretKey, client.toFullModel().getClientSecret().toString());
        } else {
            this.writeValue(this.clientIdKey, (String)null);
            this.writeValue(this.clientSecretKey, (String)null);
        }

    }

    /**
     * A null meta removes all three token keys, which is how SessionManager.clearMeta empties the
     * session. Otherwise each value is stored as its toString text.
     */
    public final void saveMeta(MetaModel meta) {
        if (meta != null) {
            this.writeValue(this.tokenTypeKey, meta.toFullModel().getTokenType().toString());
            this.writeValue(this.tokenKey, meta.toFullModel().getToken().toString());
            this.writeValue(this.refreshTokenKey, meta.toFullModel().getRefreshToken().toString());
        } else {
            this.writeValue(this.tokenTypeKey, (String)null);
            this.writeValue(this.tokenKey, (String)null);
            this.writeValue(this.refreshTokenKey, (String)null);
        }

    }

    public final void saveProfile(ProfileModel profile) {
        if (profile != null) {
            this.writeValue(this.memberIdKey, profile.toFullModel().getMemberId().toString());
            this.writeValue(this.numericIdKey, profile.toFullModel().getNumericId().toString());
        } else {
            this.writeValue(this.memberIdKey, (String)null);
            this.writeValue(this.numericIdKey, (String)null);
        }

    }

    public final ClientModel loadClient() {
        List values = this.readValues(this.clientIdKey, this.clientSecretKey);
        return !values.isEmpty() && values.indexOf((Object)null) < 0 ? new ClientModel(values.get(0), values.get(1)) : (ClientModel)null;
    }

    public final ProfileModel loadProfile() {
        List values = this.readValues(this.memberIdKey, this.numericIdKey);
        return !values.isEmpty() && values.indexOf((Object)null) < 0 ? new ProfileModel(values.get(0), values.get(1)) : (ProfileModel)null;
    }
}
