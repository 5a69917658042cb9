/*
 * Holds one subcategory's title, slug, clips and has-more flag, defaulting to empty strings, an
 * empty clips object and false, with package-private fields that its Parcelable wrapper in this
 * package sets directly.
 */
package me.seeme.app.android.showall.pojo;

import org.parceler.Parcel;

@Parcel
public class SubcategoriesData {
    SubcategoriesClips clips = new SubcategoriesClips();
    boolean has_more = false;
    String title;
    String slug;

    public SubcategoriesData() {
        this.title = "";
        this.slug = "";
    }

    public SubcategoriesClips getClips() {
        return clips;
    }

    public String getSlug() {
        return this.slug;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHas_more() {
        return has_more;
    }

}
