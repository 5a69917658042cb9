/*
 * Moves a Playlist through an Android Parcel for Parceler. It writes an int identity, then
 * clips_count, the thumbnail via ImageData$$Parcelable, created_at, id and title, and read
 * consumes them in that same order. A shared IdentityCollection lets a repeated object in one
 * write come back as one instance.
 */
package me.seeme.app.android.search;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.ImageData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Playlist$$Parcelable
    implements Parcelable, ParcelWrapper<me.seeme.app.android.search.Playlist>
{

  private me.seeme.app.android.search.Playlist playlist;
  public static final Parcelable.Creator<me.seeme.app.android.search.Playlist$$Parcelable> CREATOR = new Parcelable.Creator<me.seeme.app.android.search.Playlist$$Parcelable>() {


    public me.seeme.app.android.search.Playlist$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new me.seeme.app.android.search.Playlist$$Parcelable(me.seeme.app.android.search.Playlist$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public me.seeme.app.android.search.Playlist$$Parcelable[] newArray(int size) {
      return new me.seeme.app.android.search.Playlist$$Parcelable[size] ;
    }

  }
  ;

  public Playlist$$Parcelable(me.seeme.app.android.search.Playlist playlist) {
    this.playlist = playlist;
  }

  public static me.seeme.app.android.search.Playlist read(Parcel parcel, IdentityCollection identityMap) {
    me.seeme.app.android.search.Playlist instance;
    int identity = parcel .readInt();
    // An identity seen before refers to an instance already read (or still being built)
    if (identityMap .containsKey(identity)) {
      if (identityMap .isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return(me.seeme.app.android.search.Playlist) identityMap .get(identity);
    }
    int reservation = identityMap .reserve();
    // The no-arg constructor supplies defaults that the reads below overwrite.
    instance = new me.seeme.app.android.search.Playlist();
    identityMap .put(reservation, instance);
    // clips_count is an int in the parcel, so it must be read with readInt to match the writeInt
    // in write.
    instance .clips_count = parcel .readInt();
    // The nested read shares identityMap with this Playlist, keeping identity numbering in step
    // with the writer.
    instance .thumbnail = ImageData$$Parcelable.read(parcel, identityMap);
    instance .created_at = parcel .readString();
    instance .id = parcel .readString();
    instance .title = parcel .readString();
    identityMap .put(identity, instance);
    return instance;
  }

  public static void write(me.seeme.app.android.search.Playlist instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    int identity = identityMap .getKey(instance);
    // A known object is written as its identity only, and read then returns the earlier Playlist
    // rather than a copy.
    if (identity != (-1)) {
      parcel .writeInt(identity);
      return ;
    }
    parcel .writeInt(identityMap .put(instance));
    parcel .writeInt(instance .clips_count);
    // This call sits between clips_count and created_at in both methods; read relies on that
    // position.
    ImageData$$Parcelable.write(instance .thumbnail, parcel, flags, identityMap);
    parcel .writeString(instance .created_at);
    parcel .writeString(instance .id);
    parcel .writeString(instance .title);
  }

  @Override()
  public int describeContents() {
    return 0;
  }

  @Override()
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // A new collection per call limits identity sharing to this one playlist and what it holds.
    write(playlist, parcel, flags, new IdentityCollection());
  }

  @Override()
  public me.seeme.app.android.search.Playlist getParcel() {
    return playlist;
  }

}
