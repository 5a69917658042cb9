/*
 * Writes an Influencer into an Android Parcel and rebuilds it, for use through Parceler's
 * ParcelWrapper. An IdentityCollection records instances already written, so an object met twice
 * is stored once as an id and read back as the same instance. write and read must handle fields in
 * the same order: identity, clips_count, channels, description, logo, title, slug. A read reserves
 * an id before building the object, which lets a self-referencing chain during construction be
 * detected.
 */
package me.seeme.app.android.influencer.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import me.seeme.app.android.channel.ChannelLogo;
import me.seeme.app.android.channel.ChannelLogo$$Parcelable;
import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Influencer$$Parcelable implements Parcelable, ParcelWrapper<Influencer> {
    private Influencer influencer$$0;
    /**
     * Each top-level unparcel starts a fresh identity map, so back-references resolve only within
     * one parcel.
     */
    public static final Parcelable.Creator<Influencer$$Parcelable> CREATOR = new Parcelable.Creator<Influencer$$Parcelable>() {
        @SuppressWarnings("unchecked")
        public Influencer$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new Influencer$$Parcelable(Influencer$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        public Influencer$$Parcelable[] newArray(int size) {
            return new Influencer$$Parcelable[size];
        }
    };

    public Influencer$$Parcelable(Influencer influencer$$2) {
        influencer$$0 = influencer$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(influencer$$0, parcel$$0, flags, new IdentityCollection());
    }

    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    public static void write(Influencer influencer$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$1) {
        // getKey returns -1 for an unseen instance. Otherwise only the existing id is written, as
        // a back-reference.
        int identity$$1 = identityMap$$1.getKey(influencer$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            // The new id is written first, which read uses to tell a fresh object from a
            // back-reference.
            parcel$$1.writeInt(identityMap$$1.put(influencer$$1));
            parcel$$1.writeInt(influencer$$1.clips_count);
            if (influencer$$1.channels == null) {
                // -1 marks a null list, so it can be told apart from an empty list, which writes
                // 0.
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(influencer$$1.channels.size());
                for (ChannelLogo channelLogo$$1: influencer$$1.channels) {
                    ChannelLogo$$Parcelable.write(channelLogo$$1, parcel$$1, flags, identityMap$$1);
                }
            }
            parcel$$1.writeString(influencer$$1.description);
            ImageData$$Parcelable.write(influencer$$1.logo, parcel$$1, flags, identityMap$$1);
            parcel$$1.writeString(influencer$$1.title);
            parcel$$1.writeString(influencer$$1.slug);
        }
    }

    @SuppressWarnings("unchecked")
    public static Influencer read(Parcel parcel$$2, IdentityCollection identityMap$$2) {
        int n$$2 = parcel$$2.readInt();
        int n$$0 = n$$2;
        // A known id is a back-reference. If that id is still only reserved, its object is still
        // being built, so construction has looped.
        if (identityMap$$2.containsKey(n$$2)) {
            if (identityMap$$2.isReserved(n$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (Influencer) identityMap$$2.get(n$$0);
        } else {
            // The instance is registered before its fields are read, so nested reads that refer
            // back to it get the same object.
            int n$$1 = identityMap$$2.reserve();
            Influencer influencer$$3 = new Influencer();
            identityMap$$2.put(n$$1, influencer$$3);
            influencer$$3.clips_count = parcel$$2.readInt();
            int list$$0$$0 = parcel$$2.readInt();
            // A negative count restores null, matching the -1 written for a null list. The loop
            // then does not run.
            ArrayList<ChannelLogo> list$$0 = list$$0$$0 < 0 ? null : new ArrayList<ChannelLogo>(list$$0$$0);
            for (int list$$1 = 0;list$$1<list$$0$$0;) {
                list$$0.add(ChannelLogo$$Parcelable.read(parcel$$2, identityMap$$2));
                list$$1++;
                continue;
            }
            influencer$$3.channels = list$$0;
            influencer$$3.description = parcel$$2.readString();
            influencer$$3.logo = ImageData$$Parcelable.read(parcel$$2, identityMap$$2);
            influencer$$3.title = parcel$$2.readString();
            influencer$$3.slug = parcel$$2.readString();
            identityMap$$2.put(n$$0, influencer$$3);
            return influencer$$3;
        }
    }

    /**
     * Returns the Influencer this wrapper was built with or read into.
     */
    public Influencer getParcel() {
        return influencer$$0;
    }
}
