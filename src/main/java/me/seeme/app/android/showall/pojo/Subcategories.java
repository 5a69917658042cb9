/*
 * Holds a list of SubcategoriesData, starting empty; Subcategories$$Parcelable sets the field
 * directly.
 */
package me.seeme.app.android.showall.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Subcategories {
    List<SubcategoriesData> data = new ArrayList<>();

    public Subcategories() {
    }

    public List<SubcategoriesData> getData() {
        return data;
    }
}
