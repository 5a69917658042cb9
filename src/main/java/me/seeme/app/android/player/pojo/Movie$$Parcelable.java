/*
 * Turns a Movie into an Android Parcel and back, and wraps it as a Parcelable. After five strings
 * it writes a PosterData and a Clip inline, and the Clip in turn carries its image, stream and
 * channel records. The whole tree shares one IdentityCollection, so an object referenced twice is
 * stored once. Read must consume the fields in the same order that write emits them.
 */
package me.seeme.app.android.player.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import me.seeme.app.android.pojo.PosterData$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Movie$$Parcelable implements Parcelable, ParcelWrapper<Movie> {
    private Movie movie;
    public static final Parcelable.Creator<Movie$$Parcelable> CREATOR = new Parcelable.Creator<Movie$$Parcelable>() {
        public Movie$$Parcelable createFromParcel(Parcel parcel) {
            return new Movie$$Parcelable(Movie$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public Movie$$Parcelable[] newArray(int size) {
            return new Movie$$Parcelable[size];
        }
    };

    public Movie$$Parcelable(Movie movie) {
        this.movie = movie;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        write(this.movie, out, flags, new IdentityCollection());
    }

    public static void write(Movie movie, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means this Movie is new to this collection; otherwise only the earlier key is
        // written.
        int identity = identityMap.getKey(movie);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(movie));
            // The strings go out as updated_at, title_en, id, detail, title, followed by the
            // poster and the clip. Read uses exactly this order.
            parcel.writeString(movie.updated_at);
            parcel.writeString(movie.title_en);
            parcel.writeString(movie.id);
            parcel.writeString(movie.detail);
            parcel.writeString(movie.title);
            PosterData$$Parcelable.write(movie.poster, parcel, flags, identityMap);
            // The Clip is written with this collection, so any Channel or image inside it that
            // already appeared in the parcel is stored as its identity.
            Clip$$Parcelable.write(movie.clip, parcel, flags, identityMap);
        }
    }

    public static Movie read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (!identityMap.containsKey(identity)) {
            // The Movie takes a reserved slot before the nested poster and clip reads, and gets
            // the parcel's identity only after both return.
            int reservation = identityMap.reserve();
            Movie movie = new Movie();
            identityMap.put(reservation, movie);
            movie.updated_at = parcel.readString();
            movie.title_en = parcel.readString();
            movie.id = parcel.readString();
            movie.detail = parcel.readString();
            movie.title = parcel.readString();
            movie.poster = PosterData$$Parcelable.read(parcel, identityMap);
            // The clip is read last because its record is the last part of this Movie's bytes.
            movie.clip = Clip$$Parcelable.read(parcel, identityMap);
            identityMap.put(identity, movie);
            return movie;
        }
        // A reserved identity means the instance is still being built
        if (identityMap.isReserved(identity)) {
            throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
        }
        // This identity was already built from this parcel, so the existing Movie is returned.
        return (Movie)identityMap.get(identity);
    }

    public Movie getParcel() {
        return this.movie;
    }
}
