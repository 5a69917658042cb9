package com.miguelcatalan.materialsearchview.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class FadeInTest {
    @Test
    public void fadeInShowsTheViewOpaqueAndTellsTheCallbackAtTheEnd() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        view.setVisibility(View.GONE);
        final int[] ended = {0};
        a_2.a(view, a_2.a, new a_2.a_3() {
            public boolean a(View v) { return false; }
            public boolean b(View v) { ended[0]++; return false; }
            public boolean c(View v) { return false; }
        });
        assertEquals(View.VISIBLE, view.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(a_2.a + 50));
        assertEquals(1f, view.getAlpha(), 0.001f);
        assertEquals(1, ended[0]);
    }
}
