/*
 * Writes a ClipSubscribe into an Android Parcel and rebuilds it, so the object can travel in
 * Bundles and Intents wrapped in this class. write() first emits an identity number and, on an
 * instance's first appearance in the pass, its fields in a fixed order. The nested thumbnail and
 * channel go to their own writers, which share the same IdentityCollection, so an object met again
 * is written as a back-reference only. read() consumes the same sequence in the same order and
 * registers each instance before reading its children so that back-references resolve. CREATOR
 * starts every top-level read with a fresh collection.
 */
package me.seeme.app.android.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;
import me.seeme.app.android.subscribe.pojo.Channel$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ClipSubscribe$$Parcelable implements android.os.Parcelable, ParcelWrapper<ClipSubscribe> {
  private ClipSubscribe clipSubscribe;

  public ClipSubscribe$$Parcelable(ClipSubscribe subscribe) {
    this.clipSubscribe = subscribe;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(clipSubscribe, parcel, flags, new IdentityCollection());
  }

  public static void write(ClipSubscribe subscribe, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an instance not yet written in this pass; otherwise only its key goes
    // out and the reader looks the object up in its own map.
    int identity = identityMap.getKey(subscribe);
    if (identity != -1) {
       parcel.writeInt(identity);
    } else {
      parcel.writeInt(identityMap.put(subscribe));
      // Parcel values carry no names, so this order must match read() exactly; swapping any two
      // lines on one side shifts every later value.
      parcel.writeString(subscribe.duration);
      ImageData$$Parcelable.write(subscribe.thumbnail, parcel, flags, identityMap);
      parcel.writeString(subscribe.preview_url);
      parcel.writeInt(subscribe.viewed);
      Channel$$Parcelable.write(subscribe.channel, parcel, flags, identityMap);
      parcel.writeString(subscribe.id);
      parcel.writeString(subscribe.title);
      parcel.writeString(subscribe.published_at);
    }
  }

  @Override
  public ClipSubscribe getParcel() {
    return clipSubscribe;
  }

  public static final Parcelable.Creator<ClipSubscribe$$Parcelable> CREATOR = new Parcelable.Creator<ClipSubscribe$$Parcelable>() {
    @Override
    public ClipSubscribe$$Parcelable createFromParcel(Parcel parcel) {
      return new ClipSubscribe$$Parcelable(read(parcel, new IdentityCollection()));
    }

    @Override
    public ClipSubscribe$$Parcelable[] newArray(int size) {
      return new ClipSubscribe$$Parcelable[size];
    }
  };

  public static ClipSubscribe read(Parcel parcel, IdentityCollection identityMap) {
    int identity = parcel.readInt();
    // A known identity means this object was already rebuilt earlier in the stream; a slot that is
    // reserved but not yet filled means a reference back into an object still under construction.
    if (identityMap.containsKey(identity)) {
      if (identityMap.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (ClipSubscribe) identityMap.get(identity);
    }
    // The reservation is made and filled before the nested fields are read, so references met
    // while reading children find this instance; it is stored again under the written identity
    // once complete.
    int reservation = identityMap.reserve();
    ClipSubscribe subscribe = new ClipSubscribe();
    identityMap.put(reservation, subscribe);
    subscribe.duration = parcel.readString();
    subscribe.thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
    subscribe.preview_url = parcel.readString();
    subscribe.viewed = parcel.readInt();
    subscribe.channel = Channel$$Parcelable.read(parcel, identityMap);
    subscribe.id = parcel.readString();
    subscribe.title = parcel.readString();
    subscribe.published_at = parcel.readString();
    identityMap.put(identity, subscribe);
    return subscribe;
  }
}
