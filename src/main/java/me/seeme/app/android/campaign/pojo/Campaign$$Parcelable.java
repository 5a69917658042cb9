/*
 * Carries a Campaign through an Android Parcel using Parceler's wrapper pattern. writeToParcel
 * starts a new IdentityCollection, and write emits an identity key followed by the fields. read
 * consumes the same sequence and rebuilds the object, with the nested thumbnail handled by
 * ImageData$$Parcelable through the shared collection. The field order in read and write must stay
 * identical, since the parcel holds no field names.
 */
package me.seeme.app.android.campaign.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Campaign$$Parcelable
    implements Parcelable, ParcelWrapper<Campaign>
{

    /**
     * CREATOR rebuilds the wrapper on the receiving side, giving each top-level read its own empty
     * IdentityCollection.
     */
    public static final Parcelable.Creator<Campaign$$Parcelable> CREATOR = new Parcelable.Creator()
    {

        public Campaign$$Parcelable createCampaign(Parcel parcel)
        {
            return new Campaign$$Parcelable(Campaign$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Campaign$$Parcelable[] createCampaignArray(int i)
        {
            return new Campaign$$Parcelable[i];
        }

        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return createCampaign(parcel);
        }

        @Override
        public Object[] newArray(int i)
        {
            return createCampaignArray(i);
        }

    };
    private Campaign campaign$$1;

    public Campaign$$Parcelable(Campaign campaign)
    {
        campaign$$1 = campaign;
    }

    public static Campaign read(Parcel parcel, IdentityCollection repository)
    {
        int i = parcel.readInt();
        if (!repository.containsKey(i)) {
            // The new instance sits in a reserved slot while nested reads run. The writer's key i
            // is bound to it only after every field has been read.
            int j = repository.reserve();
            Campaign campaign = new Campaign();
            repository.put(j, campaign);
            campaign.end_date = parcel.readString();
            campaign.thumbnail = ImageData$$Parcelable.read(parcel, repository);
            campaign.link = parcel.readString();
            campaign.id = parcel.readString();
            campaign.title = parcel.readString();
            campaign.contentType = parcel.readInt();
            campaign.slug = parcel.readString();
            campaign.start_date = parcel.readString();
            repository.put(i, campaign);
            return campaign;
        }
        // A key that is known but still reserved means the instance is mid-construction, so
        // reading stops with an exception. Otherwise the earlier finished instance is returned,
        // which keeps shared references shared.
        if (repository.isReserved(i))
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else
        {
            return (Campaign)repository.get(i);
        }
    }

    public static void write(Campaign campaign, Parcel parcel, int i, IdentityCollection repository)
    {
        int j = repository.getKey(campaign);
        // getKey returns -1 for an unseen instance. A repeated instance writes only its key, so
        // read returns the same object.
        if (j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            // put assigns the key that read later uses to register the rebuilt instance.
            parcel.writeInt(repository.put(campaign));
            parcel.writeString(campaign.end_date);
            ImageData$$Parcelable.write(campaign.thumbnail, parcel, i, repository);
            parcel.writeString(campaign.link);
            parcel.writeString(campaign.id);
            parcel.writeString(campaign.title);
            parcel.writeInt(campaign.contentType);
            parcel.writeString(campaign.slug);
            parcel.writeString(campaign.start_date);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public Campaign getParcel()
    {
        return campaign$$1;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(campaign$$1, parcel, i, new IdentityCollection());
    }

}
