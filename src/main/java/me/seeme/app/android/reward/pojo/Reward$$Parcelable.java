/*
 * Converts a Reward to and from an Android Parcel for the Parceler library. writeToParcel and the
 * CREATOR each start a fresh IdentityCollection and pass it to the static write or read. Those
 * methods move the fourteen string fields in one fixed order. Each object is preceded by an int
 * identity, so a repeated reference within one write is sent as that int alone and read back as
 * the same instance.
 */
package me.seeme.app.android.reward.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Reward$$Parcelable
    implements Parcelable, ParcelWrapper<me.seeme.app.android.reward.pojo.Reward>
{

  /**
   * The wrapped Reward. It is set only by the constructor, returned by getParcel and written by
   * writeToParcel.
   */
  private me.seeme.app.android.reward.pojo.Reward reward;
  /**
   * Android looks up this static field to rebuild the wrapper. createFromParcel starts a new
   * IdentityCollection, so the identities read here match those numbered by the matching
   * writeToParcel call.
   */
  public static final Parcelable.Creator<me.seeme.app.android.reward.pojo.Reward$$Parcelable> CREATOR = new Parcelable.Creator<me.seeme.app.android.reward.pojo.Reward$$Parcelable>() {


    public me.seeme.app.android.reward.pojo.Reward$$Parcelable createFromParcel(android.os.Parcel parcel) {
      return new me.seeme.app.android.reward.pojo.Reward$$Parcelable(me.seeme.app.android.reward.pojo.Reward$$Parcelable.read(parcel, new IdentityCollection()));
    }

    public me.seeme.app.android.reward.pojo.Reward$$Parcelable[] newArray(int size) {
      return new me.seeme.app.android.reward.pojo.Reward$$Parcelable[size] ;
    }

  }
  ;

  public Reward$$Parcelable(me.seeme.app.android.reward.pojo.Reward reward) {
    this.reward = reward;
  }

  public static me.seeme.app.android.reward.pojo.Reward read(Parcel parcel, IdentityCollection identityMap) {
    me.seeme.app.android.reward.pojo.Reward instance;
    int identity = parcel .readInt();
    // An identity seen before refers to an instance already read (or still being built)
    if (identityMap .containsKey(identity)) {
      if (identityMap .isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return(me.seeme.app.android.reward.pojo.Reward) identityMap .get(identity);
    }
    // The new object is registered under a reserved key before any field is read, so nested reads
    // sharing identityMap can find it. A back-reference to a slot that is reserved but still empty
    // raises the exception above.
    int reservation = identityMap .reserve();
    instance = new me.seeme.app.android.reward.pojo.Reward();
    identityMap .put(reservation, instance);
    // Fields must be read in exactly the order write emits them, because a Parcel carries no
    // names. Swapping two of these lines would, for example, put the banner string into point_id.
    instance .point_id = parcel .readString();
    instance .reward_banner = parcel .readString();
    instance .reward_amt = parcel .readString();
    instance .reward_description = parcel .readString();
    instance .reward_end_date = parcel .readString();
    instance .reward_start_date = parcel .readString();
    instance .reward_category = parcel .readString();
    instance .reward_short_description = parcel .readString();
    instance .reward_name = parcel .readString();
    instance .platform_id = parcel .readString();
    instance .reward_id = parcel .readString();
    instance .reward_status = parcel .readString();
    instance .reward_poster = parcel .readString();
    instance .count_redeem = parcel .readString();
    // Stores the finished object under the identity read from the parcel, so a later int with the
    // same value returns this instance instead of building a new one.
    identityMap .put(identity, instance);
    return instance;
  }

  public static void write(me.seeme.app.android.reward.pojo.Reward instance, Parcel parcel, int flags, IdentityCollection identityMap) {
    // getKey gives -1 for an object not yet written in this call. Any other value means the object
    // was already written, so only its identity goes out.
    int identity = identityMap .getKey(instance);
    if (identity != (-1)) {
      parcel .writeInt(identity);
      return ;
    }
    // put assigns the identity that the reader sees first for this object, ahead of its fields.
    parcel .writeInt(identityMap .put(instance));
    parcel .writeString(instance .point_id);
    parcel .writeString(instance .reward_banner);
    parcel .writeString(instance .reward_amt);
    parcel .writeString(instance .reward_description);
    parcel .writeString(instance .reward_end_date);
    parcel .writeString(instance .reward_start_date);
    parcel .writeString(instance .reward_category);
    parcel .writeString(instance .reward_short_description);
    parcel .writeString(instance .reward_name);
    parcel .writeString(instance .platform_id);
    parcel .writeString(instance .reward_id);
    parcel .writeString(instance .reward_status);
    parcel .writeString(instance .reward_poster);
    parcel .writeString(instance .count_redeem);
  }

  @Override()
  public int describeContents() {
    // No file descriptors are written, so the content flags are 0.
    return 0;
  }

  @Override()
  public void writeToParcel(android.os.Parcel parcel, int flags) {
    // A fresh collection per call means identities are shared only within this one object graph,
    // never across separate parcels.
    write(reward, parcel, flags, new IdentityCollection());
  }

  @Override()
  public me.seeme.app.android.reward.pojo.Reward getParcel() {
    return reward;
  }

}
