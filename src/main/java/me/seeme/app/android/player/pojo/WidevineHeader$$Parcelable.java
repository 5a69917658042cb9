/*
 * Writes and reads one WidevineHeader through a Parcel as an identity number followed by its name
 * and value strings. An IdentityCollection is shared across one write or read pass. An instance
 * already written in that pass is sent as its number alone, and on reading the same number returns
 * the same object. createFromParcel starts a fresh collection for each top-level read.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WidevineHeader$$Parcelable
      implements Parcelable, ParcelWrapper<WidevineHeader>
{
  private WidevineHeader widevineHeader;

  public static final Creator<WidevineHeader$$Parcelable> CREATOR = new Creator<WidevineHeader$$Parcelable>()
  {
    public WidevineHeader$$Parcelable createFromParcel(Parcel parcel) {
      return new WidevineHeader$$Parcelable(WidevineHeader$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public WidevineHeader$$Parcelable[] newArray(int size) {
      return new WidevineHeader$$Parcelable[size];
    }
  };

  public WidevineHeader$$Parcelable(WidevineHeader widevineHeader) {
    this.widevineHeader = widevineHeader;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(this.widevineHeader, parcel, flags, new IdentityCollection());
  }

  public static void write(WidevineHeader widevineHeader, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 means this instance was not yet written in this pass.
    int identity = identityCollection.getKey(widevineHeader);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      // New instance: a fresh key, then its fields in the order read() expects them.
      parcel.writeInt(identityCollection.put(widevineHeader));
      parcel.writeString(widevineHeader.name);
      parcel.writeString(widevineHeader.value);
    }
  }

  public static WidevineHeader read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    // A known number whose slot is still reserved belongs to an object still being built, which
    // means a reference loop. Otherwise the object already read is shared.
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (WidevineHeader) identityCollection.get(identity);
    }
    // The slot is reserved before the fields are read, so a loop back to this object during the
    // read would be caught above. The object is then also filed under the number that was written.
    int reservation = identityCollection.reserve();
    WidevineHeader widevineHeader = new WidevineHeader();
    identityCollection.put(reservation, widevineHeader);
    widevineHeader.name = parcel.readString();
    widevineHeader.value = parcel.readString();
    identityCollection.put(identity, widevineHeader);
    return widevineHeader;
  }

  public int describeContents() {
    return 0;
  }

  public WidevineHeader getParcel() {
    return this.widevineHeader;
  }
}
