/*
 * Plain data for one home-screen category. The empty-string and empty-object defaults keep the
 * getters non-null on a new instance.
 */
package me.seeme.app.android.home.pojo;

import org.parceler.Parcel;

@Parcel
public class Categories {
    String title = "";
    String slug = "";

    SubcategoriesData subcategories = new SubcategoriesData();

    public String getTitle() {
        return title;
    }

    public String getSlug() {
        return slug;
    }

    public SubcategoriesData getSubcategories() {
        return subcategories;
    }
}
