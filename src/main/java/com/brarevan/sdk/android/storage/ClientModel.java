/*
 * Holds a client id and secret, both required non-null, as an immutable value with field-wise
 * equality. toFullModel copies the two references into the nested ClientFullModel, the only place
 * with getters for them. AuthPreferences.saveClient reads the values from there, and loadClient
 * builds a ClientModel from the stored strings.
 */
package com.brarevan.sdk.android.storage;

import kotlin.jvm.internal.Intrinsics;

public final class ClientModel {
    private final Object clientId;
    private final Object clientSecret;

    /**
     * Kotlin's checkParameterIsNotNull throws on null, so a ClientModel never holds a null field.
     * That is why loadClient checks for missing values before it calls this.
     */
    public ClientModel(Object clientId, Object clientSecret) {
        Intrinsics.checkParameterIsNotNull(clientId, "clientId");
        Intrinsics.checkParameterIsNotNull(clientSecret, "clientSecret");
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public final ClientFullModel toFullModel() {
        return new ClientFullModel(clientId, clientSecret);
    }

    /**
     * This is a separate type from ClientModel, so a ClientModel and a ClientFullModel with the
     * same values are never equal. Each instance is a fresh snapshot made by toFullModel.
     */
    public static final class ClientFullModel {
        private final Object clientId;
        private final Object clientSecret;

        public ClientFullModel(Object clientId, Object clientSecret) {
            Intrinsics.checkParameterIsNotNull(clientId, "clientId");
            Intrinsics.checkParameterIsNotNull(clientSecret, "clientSecret");
            this.clientId = clientId;
            this.clientSecret = clientSecret;
        }

        public final Object getClientId() {
            return this.clientId;
        }

        public final Object getClientSecret() {
            return this.clientSecret;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ClientFullModel) {
                    ClientFullModel other = (ClientFullModel)o;
                    // Intrinsics.areEqual is a null-tolerant equals on each field, so equality
                    // follows the values' own equals, not identity.
                    if (Intrinsics.areEqual(this.clientId, other.clientId) && Intrinsics.areEqual(this.clientSecret, other.clientSecret)) {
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
            Object value = this.clientId;
            int result = value != null ? value.hashCode() : 0;
            value = this.clientSecret;
            return (result * 31 + (value != null ? value.hashCode() : 0));
        }

        @Override
        public String toString() {
            return "AllModel(clientId=" + this.clientId + ", clientSecret=" + this.clientSecret + ")";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ClientModel) {
                ClientModel other = (ClientModel)o;
                if (Intrinsics.areEqual(this.clientId, other.clientId) && Intrinsics.areEqual(this.clientSecret, other.clientSecret)) {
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
        // Combines the field hashes as h(clientId) * 31 + h(clientSecret) in int arithmetic that
        // may wrap; for hashes 1 and 2 the result is 33.
        Object value = this.clientId;
        int result = value != null ? value.hashCode() : 0;
        value = this.clientSecret;
        return (result * 31 + (value != null ? value.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "ClientModel(clientId=" + this.clientId + ", clientSecret=" + this.clientSecret + ")";
    }
}
