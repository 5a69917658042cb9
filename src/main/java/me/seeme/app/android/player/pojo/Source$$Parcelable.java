/*
 * Parcels a Source and restores it. write sends an identity key, then, for an unseen instance,
 * file, label and type as strings and its Drm through Drm$$Parcelable with the same
 * IdentityCollection. read mirrors that order and returns an already restored instance when a key
 * repeats. Stream$$Parcelable calls these static methods for each entry of its source list.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Source$$Parcelable
      implements Parcelable, ParcelWrapper<Source>
{
  private Source source;

  public static final Creator<Source$$Parcelable> CREATOR = new Creator<Source$$Parcelable>()
  {
    public Source$$Parcelable createFromParcel(Parcel parcel) {
      // A new IdentityCollection per top-level read keeps keys scoped to this one parcel.
      return new Source$$Parcelable(Source$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public Source$$Parcelable[] newArray(int size) {
      return new Source$$Parcelable[size];
    }
  };

  public Source$$Parcelable(Source source) {
    this.source = source;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(this.source, parcel, flags, new IdentityCollection());
  }

  public static void write(Source source, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 means first encounter in this pass, and put then assigns the new key that is written
    // ahead of the fields.
    int identity = identityCollection.getKey(source);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(source));
      // The reader takes these three strings back in this same order, so reordering either side
      // mislabels the values.
      parcel.writeString(source.file);
      parcel.writeString(source.label);
      parcel.writeString(source.type);
      Drm$$Parcelable.write(source.drm, parcel, flags, identityCollection);
    }
  }

  public static Source read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key that is present but still reserved cannot be returned as a finished object, so
      // reading stops with an exception.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Source) identityCollection.get(identity);
    }
    int reservation = identityCollection.reserve();
    Source source = new Source();
    // Registering before the fields are read lets a nested back-reference get this same object.
    identityCollection.put(reservation, source);
    source.file = parcel.readString();
    source.label = parcel.readString();
    source.type = parcel.readString();
    source.drm = Drm$$Parcelable.read(parcel, identityCollection);
    identityCollection.put(identity, source);
    return source;
  }

  public int describeContents() {
    return 0;
  }

  public Source getParcel() {
    return this.source;
  }
}
