/*
 * Holds the token type, access token and refresh token as an immutable value, and names the JSON
 * keys for them. AuthPreferences stores and rebuilds instances, reading the values through
 * toFullModel. The resulting MetaFullModel can also render the triple as a JSONObject under the
 * key names kept in the static fields. The static keys instance lets callers read those names
 * without a MetaModel, since every MetaKeys getter forwards to the static getters.
 */
package com.brarevan.sdk.android.storage;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import org.json.JSONException;
import org.json.JSONObject;

public final class MetaModel {
    /**
     * Created once at class load with a null marker; the marker constructor's only action is to
     * call the private constructor.
     */
    public static final MetaModel.MetaKeys keys = new MetaModel.MetaKeys((DefaultConstructorMarker)null);
    /**
     * The three key fields are private, and in this class they are only read through the getters
     * below, so toJson and MetaKeys see the same names.
     */
    private static String tokenTypeKey = "token_type";
    private static String accessTokenKey = "access_token";
    private static String refreshTokenKey = "refresh_token";
    private final Object tokenType;
    private final Object token;
    private final Object refreshToken;

    public static final String getTokenTypeKey() {
        return tokenTypeKey;
    }

    public static final String getAccessTokenKey() {
        return accessTokenKey;
    }

    public static final String getRefreshTokenKey() {
        return refreshTokenKey;
    }

    /**
     * All three parts are required, and checkParameterIsNotNull throws on null. That is why
     * loadMeta returns null instead of constructing when a stored value is missing.
     */
    public MetaModel(Object tokenType, Object token, Object refreshToken) {
        Intrinsics.checkParameterIsNotNull(tokenType, "tokenType");
        Intrinsics.checkParameterIsNotNull(token, "token");
        Intrinsics.checkParameterIsNotNull(refreshToken, "refreshToken");
        this.tokenType = tokenType;
        this.token = token;
        this.refreshToken = refreshToken;
    }

    public final MetaModel.MetaFullModel toFullModel() {
        return new MetaModel.MetaFullModel(this.tokenType, this.token, this.refreshToken);
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof MetaModel) {
                MetaModel other = (MetaModel)o;
                if (Intrinsics.areEqual(this.tokenType, other.tokenType) && Intrinsics.areEqual(this.token, other.token) && Intrinsics.areEqual(this.refreshToken, other.refreshToken)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        Object value = this.tokenType;
        int result = value != null ? value.hashCode() : 0;
        value = this.token;
        // Folds the three field hashes as (h1 * 31 + h2) * 31 + h3 with int wraparound; for hashes
        // 1, 2 and 3 that is (31 + 2) * 31 + 3 = 1026.
        result = (result * 31 + (value != null ? value.hashCode() : 0)) * 31;
        value = this.refreshToken;
        return result + (value != null ? value.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "MetaModel(tokenType=" + this.tokenType + ", token=" + this.token + ", refreshToken=" + this.refreshToken + ")";
    }

    public static final class MetaKeys {
        public final String getTokenTypeKey() {
            return MetaModel.getTokenTypeKey();
        }

        public final String getAccessTokenKey() {
            return MetaModel.getAccessTokenKey();
        }

        public final String getRefreshTokenKey() {
            return MetaModel.getRefreshTokenKey();
        }

        // Key under which the sign-in result carries the token triple (toJson).
        public final String metaKey() {
            return "meta";
        }

        private MetaKeys() {
        }

        // Companion-style constructor taking Kotlin's constructor marker
        public MetaKeys(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Snapshot of the triple with public getters, made fresh on each toFullModel call. It never
     * equals a MetaModel with the same values, because equals checks for this exact nested type.
     */
    public static final class MetaFullModel {
        private final Object tokenType;
        private final Object token;
        private final Object refreshToken;

        public MetaFullModel(Object tokenType, Object token, Object refreshToken) {
            Intrinsics.checkParameterIsNotNull(tokenType, "tokenType");
            Intrinsics.checkParameterIsNotNull(token, "token");
            Intrinsics.checkParameterIsNotNull(refreshToken, "refreshToken");
            this.tokenType = tokenType;
            this.token = token;
            this.refreshToken = refreshToken;
        }

        public final Object getTokenType() {
            return this.tokenType;
        }

        public final Object getToken() {
            return this.token;
        }

        public final Object getRefreshToken() {
            return this.refreshToken;
        }

        // The token triple under the same key names the token service answers with.
        public final JSONObject toJson() throws JSONException {
            // Each put returns the same JSONObject, so the chain yields one object with three
            // entries keyed by the static names, by default token_type, access_token and
            // refresh_token.
            return new JSONObject().put(getTokenTypeKey(), this.tokenType).put(getAccessTokenKey(), this.token).put(getRefreshTokenKey(), this.refreshToken);
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof MetaFullModel) {
                    MetaFullModel other = (MetaFullModel)o;
                    // Compares field by field with the null-tolerant Intrinsics.areEqual, in the
                    // same order as MetaModel.equals, so snapshots of two equal MetaModels are
                    // equal.
                    if (Intrinsics.areEqual(this.tokenType, other.tokenType) && Intrinsics.areEqual(this.token, other.token) && Intrinsics.areEqual(this.refreshToken, other.refreshToken)) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            Object value = this.tokenType;
            int result = value != null ? value.hashCode() : 0;
            value = this.token;
            result = (result * 31 + (value != null ? value.hashCode() : 0)) * 31;
            value = this.refreshToken;
            return result + (value != null ? value.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "AllModel(tokenType=" + this.tokenType + ", token=" + this.token + ", refreshToken=" + this.refreshToken + ")";
        }
    }
}
