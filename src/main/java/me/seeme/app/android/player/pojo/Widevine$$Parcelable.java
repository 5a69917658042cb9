/*
 * Parcels a Widevine as an identity key, then its header list, then url. The header list goes as a
 * count followed by each WidevineHeader through WidevineHeader$$Parcelable, sharing the
 * IdentityCollection so a repeated header is written once. A null list is sent as -1. read
 * consumes the same sequence and rebuilds the headers as an ArrayList.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Widevine$$Parcelable
      implements Parcelable, ParcelWrapper<Widevine>
{
  private Widevine widevine;

  public static final Creator<Widevine$$Parcelable> CREATOR = new Creator<Widevine$$Parcelable>()
  {
    public Widevine$$Parcelable createFromParcel(Parcel parcel) {
      // Each top-level unmarshal gets its own IdentityCollection, so keys never carry over between
      // parcels.
      return new Widevine$$Parcelable(Widevine$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public Widevine$$Parcelable[] newArray(int size) {
      return new Widevine$$Parcelable[size];
    }
  };

  public Widevine$$Parcelable(Widevine widevine) {
    this.widevine = widevine;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    write(this.widevine, parcel, flags, new IdentityCollection());
  }

  public static void write(Widevine widevine, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // -1 from getKey means this instance has not been written yet in this pass.
    int identity = identityCollection.getKey(widevine);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(widevine));
      // A null list writes -1 and reads back as null; an empty one writes 0 and reads back as an
      // empty list.
      if (widevine.headers == null) {
        parcel.writeInt(-1);
      } else {
        // With three headers the parcel holds 3 and then three header records, and the url only
        // after them.
        parcel.writeInt(widevine.headers.size());
        for (WidevineHeader widevineHeader : widevine.headers) {
          WidevineHeader$$Parcelable.write(widevineHeader, parcel, flags, identityCollection);
        }
      }
      parcel.writeString(widevine.url);
    }
  }

  public static Widevine read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Widevine) identityCollection.get(identity);
    }
    int reservation = identityCollection.reserve();
    // Registered under the reserved key before its headers are read, so a header referring back to
    // it resolves to this instance.
    Widevine widevine = new Widevine();
    identityCollection.put(reservation, widevine);
    ArrayList<WidevineHeader> list;
    int count = parcel.readInt();
    // Any negative count means null; otherwise the headers are added in the order they were
    // written.
    if (count < 0) {
      list = null;
    } else {
      list = new ArrayList<WidevineHeader>(count);
      for (int i = 0; i < count; i += 1) {
        list.add(WidevineHeader$$Parcelable.read(parcel, identityCollection));
      }
    }
    widevine.headers = list;
    widevine.url = parcel.readString();
    // Stores the instance under the parcel's key so repeats of that key return it.
    identityCollection.put(identity, widevine);
    return widevine;
  }

  public int describeContents() {
    return 0;
  }

  public Widevine getParcel() {
    return this.widevine;
  }
}
