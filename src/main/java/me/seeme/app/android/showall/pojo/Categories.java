/*
 * Holds a category's title, slug, description and Subcategories, which start as empty strings and
 * an empty Subcategories; the fields stay package-private because Categories$$Parcelable assigns
 * them directly.
 */
package me.seeme.app.android.showall.pojo;

import org.parceler.Parcel;

@Parcel
public class Categories {
    String title = "";
    String slug = "";
    String description = "";
    Subcategories subcategories = new Subcategories();

    public Categories() {
    }

    public String getDescription() {
        return description;
    }

    public String getSlug() {
        return slug;
    }

    public Subcategories getSubcategories() {
        return subcategories;
    }

    public String getTitle() {
        return title;
    }
}
