/*
 * Holds a movie's id, titles, detail and update time, plus a PosterData and a Clip. Because Clip's
 * own fields start as new objects, constructing a Movie also builds a Channel, an ImageData and a
 * Stream. On read, the wrapper assigns fresh nested objects over these defaults.
 */
package me.seeme.app.android.player.pojo;

import me.seeme.app.android.pojo.PosterData;

import org.parceler.Parcel;

@Parcel
public class Movie {
    String id = "";
    String title = "";
    String title_en = "";
    String detail = "";
    PosterData poster = new PosterData();
    String updated_at = "";
    Clip clip = new Clip();

    public Movie() {
    }

    public Clip getClip() {
        return this.clip;
    }

    public String getDetail() {
        return this.detail;
    }

    public String getId() {
        return this.id;
    }

    public PosterData getPoster() {
        return this.poster;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTitle_en() {
        return this.title_en;
    }

    public String getUpdated_at() {
        return this.updated_at;
    }
}
