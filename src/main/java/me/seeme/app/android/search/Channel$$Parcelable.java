/*
 * Moves a Channel through an Android Parcel for Parceler: an int identity, then subscribed, the
 * logo via ImageData$$Parcelable, then title and slug. The logo shares the caller's
 * IdentityCollection, so one ImageData object reached twice in the same write is sent once and
 * read back as a single shared instance. Search$$Parcelable calls the static read and write
 * directly to embed a channel inside a search result.
 */
package me.seeme.app.android.search;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Channel$$Parcelable
    implements Parcelable, ParcelWrapper<me.seeme.app.android.search.Channel>
{

  private me.seeme.app.android.search.Channel channel;
  public static final Parcelable.Creator<me.seeme.app.android.search.Channel$$Parcelable> CREATOR = new Parcelable.Creator<me.seeme.app.android.search.Channel$$Parcelable>() {


    public me.seeme.app.android.search.Channel$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new me.seeme.app.android.search.Channel$$Parcelable(me.seeme.app.android.search.Channel$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public me.seeme.app.android.search.Channel$$Parcelable[] newArray(int size) {
      return new me.seeme.app.android.search.Channel$$Parcelable[size] ;
    }

  }
  ;

  public Channel$$Parcelable(me.seeme.app.android.search.Channel channel) {
    this.channel = channel;
  }

  public static me.seeme.app.android.search.Channel read(Parcel parcel, IdentityCollection identityMap) {
    me.seeme.app.android.search.Channel instance;
    int identity = parcel .readInt();
    // An identity seen before refers to an instance already read (or still being built)
    if (identityMap .containsKey(identity)) {
      if (identityMap .isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return(me.seeme.app.android.search.Channel) identityMap .get(identity);
    }
    // Reserving this slot before reading the logo lets the nested read see this Channel as still
    // in progress.
    int reservation = identityMap .reserve();
    instance = new me.seeme.app.android.search.Channel();
    identityMap .put(reservation, instance);
    instance .subscribed = parcel .readInt();
    // Passing identityMap on keeps identities numbered across the nested ImageData, so the
    // reader's keys stay in step with the writer's.
    instance .logo = ImageData$$Parcelable.read(parcel, identityMap);
    instance .title = parcel .readString();
    instance .slug = parcel .readString();
    identityMap .put(identity, instance);
    return instance;
  }

  public static void write(me.seeme.app.android.search.Channel instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    // A result of -1 marks an object not yet written in this call. Otherwise only the earlier
    // identity is written, and read returns the cached Channel.
    int identity = identityMap .getKey(instance);
    if (identity != (-1)) {
      parcel .writeInt(identity);
      return ;
    }
    parcel .writeInt(identityMap .put(instance));
    parcel .writeInt(instance .subscribed);
    // This call must stay in the same slot as the matching read, between subscribed and title;
    // moving it shifts every later value.
    ImageData$$Parcelable.write(instance .logo, parcel, flags, identityMap);
    parcel .writeString(instance .title);
    parcel .writeString(instance .slug);
  }

  @Override()
  public int describeContents() {
    return 0;
  }

  @Override()
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // Each top-level write starts its identity numbering anew, matching the new collection in
    // createFromParcel.
    write(channel, parcel, flags, new IdentityCollection());
  }

  @Override()
  public me.seeme.app.android.search.Channel getParcel() {
    return channel;
  }

}
