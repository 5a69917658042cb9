/*
 * Describes one titled section with an id, type, position, creation time, an ItemList of entries
 * and a MoreData link, for Parceler to wrap. Values are set either by field defaults or all at
 * once through the full constructor.
 */
package me.seeme.app.android.update.pojo;

import org.parceler.Parcel;

@Parcel
public class UpdateData {

    String id = "";
    String type = "";
    String title = "";
    int position = 0;
    String created_at = "";
    ItemList ListItems = new ItemList();
    MoreData more = new MoreData();

    /**
     * Declaring the full constructor removes Java's implicit no-argument one, so this keeps a way
     * to build an instance with every default.
     */
    public UpdateData() {}

    /**
     * Assigns every field from its arguments and replaces the non-null defaults, so passing null
     * for listItems or more makes getItems or getMore return null.
     */
    public UpdateData(String id, String type, String title, int position, String created_at, ItemList listItems, MoreData more) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.position = position;
        this.created_at = created_at;
        ListItems = listItems;
        this.more = more;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getId() {
        return id;
    }

    public ItemList getItems() {
        return ListItems;
    }

    public MoreData getMore() {
        return more;
    }

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

}
