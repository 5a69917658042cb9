/*
 * Writes and reads a Search through an Android Parcel for Parceler. Search has no no-arg
 * constructor, so title is written first after the identity, and read passes it to Search(String)
 * before filling the remaining fields. A nested Channel goes through Channel$$Parcelable with the
 * same IdentityCollection. The static read and write must keep the same field order.
 */
package me.seeme.app.android.search;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Search$$Parcelable
    implements Parcelable, ParcelWrapper<me.seeme.app.android.search.Search>
{

  private me.seeme.app.android.search.Search search;
  public static final Parcelable.Creator<me.seeme.app.android.search.Search$$Parcelable> CREATOR = new Parcelable.Creator<me.seeme.app.android.search.Search$$Parcelable>() {


    public me.seeme.app.android.search.Search$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new me.seeme.app.android.search.Search$$Parcelable(me.seeme.app.android.search.Search$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public me.seeme.app.android.search.Search$$Parcelable[] newArray(int size) {
      return new me.seeme.app.android.search.Search$$Parcelable[size] ;
    }

  }
  ;

  public Search$$Parcelable(me.seeme.app.android.search.Search search) {
    this.search = search;
  }

  public static me.seeme.app.android.search.Search read(Parcel parcel, IdentityCollection identityMap) {
    me.seeme.app.android.search.Search instance;
    int identity = parcel .readInt();
    // An identity seen before refers to an instance already read (or still being built)
    if (identityMap .containsKey(identity)) {
      if (identityMap .isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return(me.seeme.app.android.search.Search) identityMap .get(identity);
    }
    int reservation = identityMap .reserve();
    // The title-only constructor sets type_content to 0, but that value is overwritten below by
    // the one read from the parcel, so a result of kind 1, 2 or 3 keeps its kind.
    instance = new me.seeme.app.android.search.Search(parcel .readString());
    identityMap .put(reservation, instance);
    instance .duration = parcel .readString();
    // The nested Channel and its logo draw identities from the same identityMap as this Search, so
    // numbering stays aligned with write.
    instance .channel = me.seeme.app.android.search.Channel$$Parcelable.read(parcel, identityMap);
    instance .created_at = parcel .readString();
    // type_content and the other int fields use readInt to mirror the writeInt calls in write.
    instance .type_content = parcel .readInt();
    instance .thumbnail_url = parcel .readString();
    instance .pageview = parcel .readInt();
    instance .numclips = parcel .readInt();
    instance .hash = parcel .readString();
    identityMap .put(identity, instance);
    return instance;
  }

  public static void write(me.seeme.app.android.search.Search instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap .getKey(instance);
    if (identity != (-1)) {
      parcel .writeInt(identity);
      return ;
    }
    parcel .writeInt(identityMap .put(instance));
    // Title goes first because read needs it for the constructor call before any other field.
    parcel .writeString(instance .title);
    parcel .writeString(instance .duration);
    // The channel sits between duration and created_at in both methods; read depends on that
    // position.
    me.seeme.app.android.search.Channel$$Parcelable.write(instance .channel, parcel, flags, identityMap);
    parcel .writeString(instance .created_at);
    parcel .writeInt(instance .type_content);
    parcel .writeString(instance .thumbnail_url);
    parcel .writeInt(instance .pageview);
    parcel .writeInt(instance .numclips);
    parcel .writeString(instance .hash);
  }

  @Override()
  public int describeContents() {
    return 0;
  }

  @Override()
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    write(search, parcel, flags, new IdentityCollection());
  }

  @Override()
  public me.seeme.app.android.search.Search getParcel() {
    return search;
  }

}
