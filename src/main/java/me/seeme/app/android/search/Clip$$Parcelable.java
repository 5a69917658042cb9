/*
 * Moves a Clip through an Android Parcel for Parceler. It writes an int identity, then the clip's
 * fields with the thumbnail delegated to ImageData$$Parcelable, and reads them back in the same
 * order. The nested thumbnail shares the caller's IdentityCollection, so repeated references
 * within one write collapse to one instance on read. The CREATOR and writeToParcel each start with
 * an empty collection.
 */
package me.seeme.app.android.search;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Clip$$Parcelable
    implements Parcelable, ParcelWrapper<me.seeme.app.android.search.Clip>
{

  private me.seeme.app.android.search.Clip clip;
  public static final Parcelable.Creator<me.seeme.app.android.search.Clip$$Parcelable> CREATOR = new Parcelable.Creator<me.seeme.app.android.search.Clip$$Parcelable>() {


    public me.seeme.app.android.search.Clip$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new me.seeme.app.android.search.Clip$$Parcelable(me.seeme.app.android.search.Clip$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public me.seeme.app.android.search.Clip$$Parcelable[] newArray(int size) {
      return new me.seeme.app.android.search.Clip$$Parcelable[size] ;
    }

  }
  ;

  public Clip$$Parcelable(me.seeme.app.android.search.Clip clip) {
    this.clip = clip;
  }

  public static me.seeme.app.android.search.Clip read(Parcel parcel, IdentityCollection identityMap) {
    me.seeme.app.android.search.Clip instance;
    int identity = parcel .readInt();
    // An identity seen before refers to an instance already read (or still being built)
    if (identityMap .containsKey(identity)) {
      if (identityMap .isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return(me.seeme.app.android.search.Clip) identityMap .get(identity);
    }
    int reservation = identityMap .reserve();
    // Clip is built with its no-arg constructor; its field defaults are then replaced by whatever
    // was written, including null strings.
    instance = new me.seeme.app.android.search.Clip();
    identityMap .put(reservation, instance);
    instance .duration = parcel .readString();
    // The thumbnail is read second because write emits it right after duration. Any reordering
    // would misalign viewed, id, title and published_at.
    instance .thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
    instance .viewed = parcel .readInt();
    instance .id = parcel .readString();
    instance .title = parcel .readString();
    instance .published_at = parcel .readString();
    identityMap .put(identity, instance);
    return instance;
  }

  public static void write(me.seeme.app.android.search.Clip instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    // An object already written in this call yields its existing key, and only that int is
    // written; -1 means the object is new.
    int identity = identityMap .getKey(instance);
    if (identity != (-1)) {
      parcel .writeInt(identity);
      return ;
    }
    parcel .writeInt(identityMap .put(instance));
    parcel .writeString(instance .duration);
    // This call uses the same identityMap, so a thumbnail also reached elsewhere in the same write
    // is sent as a bare identity the second time.
    ImageData$$Parcelable.write(instance .thumbnail, parcel, flags, identityMap);
    parcel .writeInt(instance .viewed);
    parcel .writeString(instance .id);
    parcel .writeString(instance .title);
    parcel .writeString(instance .published_at);
  }

  @Override()
  public int describeContents() {
    return 0;
  }

  @Override()
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // The top-level write always begins with an empty collection, so the first object written gets
    // the first identity.
    write(clip, parcel, flags, new IdentityCollection());
  }

  @Override()
  public me.seeme.app.android.search.Clip getParcel() {
    return clip;
  }

}
