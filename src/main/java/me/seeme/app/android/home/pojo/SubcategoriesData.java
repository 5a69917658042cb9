/*
 * Holds the list of subcategories for a category; the list starts empty rather than null.
 */
package me.seeme.app.android.home.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SubcategoriesData {
    List<SubCategories> data = new ArrayList<>();

    public List<SubCategories> getData() {
        return data;
    }
}
