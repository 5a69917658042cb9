package me.seeme.app.android.update.pojo;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

/**
 * The "items" object of a home-feed section: {"data":[ItemData...]}.
 */
@Parcel
public class ItemList {

    List<ItemData> data = new ArrayList<ItemData>();

    public List<ItemData> getData() {
        return data;
    }

}
