/*
 * Robolectric test showing that MainActivity's category drawer fills from the stub server, and
 * that tapping a category starts CategoryAllActivity with its display name and slug.
 */
package me.seeme.app.android.home;

import static me.seeme.app.android.screenstest.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import me.seeme.app.android.MainActivity;
import me.seeme.app.android.R;
import me.seeme.app.android.showall.CategoryAllActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CategoryDrawerTest {

    @Test
    public void drawerCategoryOpensItsPage() {
        StubServer.start();
        StubServer.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = main.findViewById(R.id.recyclerCategoryView);
        // The drawer must hold all three categories before it is laid out.
        assertTrue(await(() -> drawer.getAdapter() != null && drawer.getAdapter().getItemCount() == 3));
        // The drawer is measured and laid out by hand so its rows exist as child views; the third
        // child is Sport.
        drawer.measure(800, 1600);
        drawer.layout(0, 0, 800, 1600);
        TextView sport = drawer.getChildAt(2).findViewById(R.id.textView);
        assertEquals("Sport", sport.getText().toString());

        // The click is recorded by Robolectric instead of opening a screen, so the started intent
        // is read from the application's shadow.
        sport.performClick();
        Intent page = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(CategoryAllActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("Sport", page.getStringExtra("name"));
        // The lowercase slug is passed next to the display name under the "slugMenu" extra.
        assertEquals("sport", page.getStringExtra("slugMenu"));
    }
}
