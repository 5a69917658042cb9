/*
 * Carries a WinnerData through an Android Parcel as an identity key followed by four strings.
 * write emits msg, winner, telno and status in that order, and read assigns them back in the same
 * order. That order differs from the declaration order in WinnerData and must stay matched between
 * both methods. The IdentityCollection lets a repeated instance be written as its key alone and
 * read back as the same object.
 */
package me.seeme.app.android.campaign.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WinnerData$$Parcelable
    implements Parcelable, ParcelWrapper<WinnerData>
{

    public static final Parcelable.Creator<WinnerData$$Parcelable> CREATOR = new Parcelable.Creator()
    {

        // Each top-level read from CREATOR starts with an empty IdentityCollection.
        public WinnerData$$Parcelable createWinnerData(Parcel parcel)
        {
            return new WinnerData$$Parcelable(WinnerData$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public WinnerData$$Parcelable[] createWinnerDataArray(int i)
        {
            return new WinnerData$$Parcelable[i];
        }

        @Override
        public Object createFromParcel(Parcel parcel)
        {
            return createWinnerData(parcel);
        }

        @Override
        public Object[] newArray(int i)
        {
            return createWinnerDataArray(i);
        }

    };
    private WinnerData winnerData$$1;

    public WinnerData$$Parcelable(WinnerData winnerdata)
    {
        winnerData$$1 = winnerdata;
    }

    public static WinnerData read(Parcel parcel, IdentityCollection repository)
    {
        int i = parcel.readInt();
        if (!repository.containsKey(i)) {
            // The reserved slot holds the object while its fields are read. Key i is bound only
            // after the last string.
            int j = repository.reserve();
            WinnerData winnerdata = new WinnerData();
            repository.put(j, winnerdata);
            winnerdata.msg = parcel.readString();
            winnerdata.winner = parcel.readString();
            winnerdata.telno = parcel.readString();
            winnerdata.status = parcel.readString();
            repository.put(i, winnerdata);
            return winnerdata;
        }
        // A known but reserved key points to an instance still being built, which cannot be
        // resolved, so an exception is thrown.
        if (repository.isReserved(i))
        {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        } else
        {
            return (WinnerData)repository.get(i);
        }
    }

    public static void write(WinnerData winnerdata, Parcel parcel, int i, IdentityCollection repository)
    {
        // -1 from getKey marks an unseen instance, which then gets a fresh key followed by its
        // fields.
        int j = repository.getKey(winnerdata);
        if (j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(repository.put(winnerdata));
            parcel.writeString(winnerdata.msg);
            parcel.writeString(winnerdata.winner);
            parcel.writeString(winnerdata.telno);
            parcel.writeString(winnerdata.status);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public WinnerData getParcel()
    {
        return winnerData$$1;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(winnerData$$1, parcel, i, new IdentityCollection());
    }

}
