/*
 * Parcels a Stream. After its identity key come sharetag, embedurl, the Ads through
 * Ads$$Parcelable, the source list, the check_access flag and mediaid. The list is written as a
 * count followed by each Source through Source$$Parcelable, all sharing one IdentityCollection, so
 * a Source appearing twice is written once and read back as the same object. read mirrors this
 * order and rebuilds the list as an ArrayList.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Stream$$Parcelable
      implements Parcelable, ParcelWrapper<Stream>
{
  private Stream stream;

  public static final Creator<Stream$$Parcelable> CREATOR = new Creator<Stream$$Parcelable>()
  {
    public Stream$$Parcelable createFromParcel(Parcel parcel) {
      return new Stream$$Parcelable(Stream$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public Stream$$Parcelable[] newArray(int size) {
      return new Stream$$Parcelable[size];
    }
  };

  public Stream$$Parcelable(Stream stream) {
    this.stream = stream;
  }

  public void writeToParcel(Parcel parcel, int flags) {
    // A fresh IdentityCollection per top-level write starts key numbering anew for each parcel.
    write(this.stream, parcel, flags, new IdentityCollection());
  }

  public static void write(Stream stream, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(stream);
    if (identity != -1) {
      parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityCollection.put(stream));
      parcel.writeString(stream.sharetag);
      parcel.writeString(stream.embedurl);
      Ads$$Parcelable.write(stream.ads, parcel, flags, identityCollection);
      // -1 marks a null list so it comes back as null, while an empty list writes 0 and reads back
      // as an empty ArrayList.
      if (stream.sources == null) {
        parcel.writeInt(-1);
      } else {
        // For two sources the parcel holds 2, followed by each source's key and fields in list
        // order.
        parcel.writeInt(stream.sources.size());
        for (Source source : stream.sources) {
          Source$$Parcelable.write(source, parcel, flags, identityCollection);
        }
      }
      // The boolean is stored as the int 1 or 0.
      parcel.writeInt(stream.check_access ? 1 : 0);
      parcel.writeString(stream.mediaid);
    }
  }

  public static Stream read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (Stream) identityCollection.get(identity);
    }
    int reservation = identityCollection.reserve();
    Stream stream = new Stream();
    identityCollection.put(reservation, stream);
    stream.sharetag = parcel.readString();
    stream.embedurl = parcel.readString();
    stream.ads = Ads$$Parcelable.read(parcel, identityCollection);
    ArrayList<Source> list;
    // Any negative count yields null; otherwise the list is presized to count and filled in the
    // original order.
    int count = parcel.readInt();
    if (count < 0) {
      list = null;
    } else {
      list = new ArrayList<Source>(count);
      for (int i = 0; i < count; i += 1) {
        list.add(Source$$Parcelable.read(parcel, identityCollection));
      }
    }
    stream.sources = list;
    // Only exactly 1 reads as true; any other value gives false.
    stream.check_access = (parcel.readInt() == 1);
    stream.mediaid = parcel.readString();
    // Stores the instance under the parcel's key so later references to that key return it.
    identityCollection.put(identity, stream);
    return stream;
  }

  public int describeContents() {
    return 0;
  }

  public Stream getParcel() {
    return this.stream;
  }
}
