/*
 * Holds a member id and a numeric id, both required non-null, as an immutable value with
 * field-wise equality and hashing. AuthPreferences.saveProfile reads the values through
 * toFullModel and stores their toString text. loadProfile rebuilds a ProfileModel from the two
 * stored strings, so after a round trip both fields are Strings, whatever types were saved.
 */
package com.brarevan.sdk.android.storage;

import kotlin.jvm.internal.Intrinsics;

public final class ProfileModel {
    private final Object memberId;
    private final Object numericId;

    /**
     * checkParameterIsNotNull throws on a null argument, so neither field is null once the object
     * is built.
     */
    public ProfileModel(Object memberId, Object numericId) {
        Intrinsics.checkParameterIsNotNull(memberId, "memberId");
        Intrinsics.checkParameterIsNotNull(numericId, "numericId");
        this.memberId = memberId;
        this.numericId = numericId;
    }

    public final ProfileModel.ProfileFullModel toFullModel() {
        return new ProfileModel.ProfileFullModel(this.memberId, this.numericId);
    }

    /**
     * A new snapshot per toFullModel call. It compares equal only to another ProfileFullModel,
     * never to the ProfileModel it came from.
     */
    public static final class ProfileFullModel {
        private final Object memberId;
        private final Object numericId;

        public ProfileFullModel(Object memberId, Object numericId) {
            Intrinsics.checkParameterIsNotNull(memberId, "memberId");
            Intrinsics.checkParameterIsNotNull(numericId, "numericId");
            this.memberId = memberId;
            this.numericId = numericId;
        }

        public final Object getMemberId() {
            return this.memberId;
        }

        public final Object getNumericId() {
            return this.numericId;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ProfileFullModel) {
                    ProfileFullModel other = (ProfileFullModel)o;
                    if (Intrinsics.areEqual(this.memberId, other.memberId) && Intrinsics.areEqual(this.numericId, other.numericId)) {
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
            Object value = this.memberId;
            int result = value != null ? value.hashCode() : 0;
            value = this.numericId;
            // Computes h(memberId) * 31 + h(numericId) in wrapping int arithmetic; for example,
            // hashes 5 and 7 give 162.
            return (result * 31 + (value != null ? value.hashCode() : 0));
        }

        @Override
        public String toString() {
            // The text begins with AllModel rather than the class name, as the other full models'
            // text does.
            return "AllModel(memberId=" + this.memberId + ", numericId=" + this.numericId + ")";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ProfileModel) {
                ProfileModel other = (ProfileModel)o;
                if (Intrinsics.areEqual(this.memberId, other.memberId) && Intrinsics.areEqual(this.numericId, other.numericId)) {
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
        Object value = this.memberId;
        int result = value != null ? value.hashCode() : 0;
        value = this.numericId;
        return (result * 31 + (value != null ? value.hashCode() : 0));
    }

    @Override
    public String toString() {
        return "ProfileModel(memberId=" + this.memberId + ", numericId=" + this.numericId + ")";
    }
}
