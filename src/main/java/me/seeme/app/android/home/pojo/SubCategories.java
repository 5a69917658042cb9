/*
 * Plain title and slug pair for a subcategory; both stay null until set.
 */
package me.seeme.app.android.home.pojo;

import org.parceler.Parcel;

@Parcel
public class SubCategories {
    String title;
    String slug;

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }
}
