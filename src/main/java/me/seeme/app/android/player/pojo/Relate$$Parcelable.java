/*
 * Wraps a Relate so it can travel through an Android Parcel and be rebuilt on the other side.
 * write emits an identity key, then the seven fields, but only the first time an instance is seen.
 * It recurses into ImageData$$Parcelable and Channel$$Parcelable with the same IdentityCollection,
 * and read consumes the values in exactly that order. Because the nested calls share one
 * IdentityCollection, an object referenced twice is written once and read back as one instance.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Relate$$Parcelable
      implements Parcelable, ParcelWrapper<Relate>
{
  /**
   * The wrapped instance: writeToParcel serializes it and getParcel hands it back.
   */
  private Relate relate;

  public static final Creator<Relate$$Parcelable> CREATOR = new Creator<Relate$$Parcelable>()
  {
    public Relate$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unmarshal starts a fresh IdentityCollection, so identity keys only have
      // meaning within one parcel.
      return new Relate$$Parcelable(Relate$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public Relate$$Parcelable[] newArray(int size) {
      return new Relate$$Parcelable[size];
    }
  };

  public Relate$$Parcelable(Relate relate) {
    this.relate = relate;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(this.relate, parcel, flags, new IdentityCollection());
  }

  public static void write(Relate relate, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // getKey yields -1 for an instance not yet written in this pass; a repeat reference writes
    // just its existing key and none of its fields.
    int identity = identityCollection.getKey(relate);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(relate));
      // The Parcel carries no field names, so this order must match read exactly; swapping two
      // writes shifts every later value.
      parcel.writeString(relate.duration);
      ImageData$$Parcelable.write(relate.thumbnail, parcel, flags, identityCollection);
      parcel.writeInt(relate.viewed);
      Channel$$Parcelable.write(relate.channel, parcel, flags, identityCollection);
      parcel.writeString(relate.id);
      parcel.writeString(relate.title);
      parcel.writeString(relate.published_at);
    }
  }

  public static Relate read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    // A key already known means the object was restored earlier in this parcel, so the same
    // instance is returned instead of a copy.
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Relate) identityCollection.get(identity);
    }
    int reservation = identityCollection.reserve();
    // The empty instance is registered under the reserved key before any field is read, so a
    // nested reference back to it resolves to this object.
    Relate relate = new Relate();
    identityCollection.put(reservation, relate);
    relate.duration = parcel.readString();
    relate.thumbnail = ImageData$$Parcelable.read(parcel, identityCollection);
    relate.viewed = parcel.readInt();
    relate.channel = Channel$$Parcelable.read(parcel, identityCollection);
    relate.id = parcel.readString();
    relate.title = parcel.readString();
    relate.published_at = parcel.readString();
    // Records the instance under the key read from the parcel, so later occurrences of that key
    // return it.
    identityCollection.put(identity, relate);
    return relate;
  }

  public int describeContents() {
    return 0;
  }

  public Relate getParcel() {
    return this.relate;
  }
}
