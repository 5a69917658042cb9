/*
 * Round-trips an UpdateData section through Parceler and an Android Parcel. It then checks the
 * scalar fields, the nested influencer item with its channels and clips, and that a list holding
 * the same item twice still points to one shared object after unwrapping.
 */
package me.seeme.app.android.update.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

/** Tablets keep the home feed across recreation through these Parceler wrappers (parceler-api's IdentityCollection). */
@RunWith(RobolectricTestRunner.class)
public class UpdateDataParcelTest {

    /**
     * Wraps the value and writes it, then rewinds to position 0 so the read starts at the
     * beginning. It reads the value back with this test's class loader and recycles the parcel
     * before unwrapping.
     */
    private static <T> T throughParcel(T value) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(value), 0);
        parcel.setDataPosition(0);
        Parcelable back = parcel.readParcelable(UpdateDataParcelTest.class.getClassLoader());
        parcel.recycle();
        return Parcels.unwrap(back);
    }

    @Test
    public void sectionWithItemsSurvivesAParcelAndKeepsSharedItemsShared() {
        ItemList items = new Gson().fromJson("{\"data\":[{\"slug\":\"nina-sings\",\"title\":\"Nina Sings\",\"clips_count\":\"5\","
                + "\"channels\":[{\"slug\":\"music-box\",\"title\":\"Music Box\"}],"
                + "\"clips\":{\"data\":[{\"id\":\"c09\",\"title\":\"Music Box: Live session\",\"viewed\":4879}]}}]}", ItemList.class);
        // Appending the first item again makes indexes 0 and 1 the same object, which assertSame
        // checks after the round trip.
        items.getData().add(items.getData().get(0));
        MoreData more = new Gson().fromJson("{\"text\":\"See all\",\"url\":\"http://x/c/news\"}", MoreData.class);
        UpdateData back = throughParcel(new UpdateData("105", "influencer", "Influencers", 5, "2026-12-16T10:00:00+0700", items, more));

        assertEquals("105", back.getId());
        assertEquals(5, back.getPosition());
        assertEquals("http://x/c/news", back.getMore().url);
        ItemData item = back.getItems().getData().get(0);
        assertEquals("Nina Sings", item.getTitle());
        assertEquals("Music Box", item.getChannels().get(0).getTitle());
        assertEquals("Music Box: Live session", item.getClips().getData().get(0).getTitle());
        // 4879 must come back as the same number, not the shortened text the home screen shows.
        assertEquals(4879, item.getClips().getData().get(0).getViewed());
        assertSame(item, back.getItems().getData().get(1));
        // clipData stays null after the round trip; the JSON fills only clips.
        assertNull(item.getClipData());
    }
}
