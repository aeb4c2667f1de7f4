/*
 * Checks the main menu: its list shows six labelled rows, the first five each open their screen,
 * and the sixth starts a view intent pinned to the store app, or an unpinned one when that finds
 * no activity. Screens.tap clicks a row and returns the intent it started, and Screens.fromMenu
 * builds a fresh menu each time and then the activity that intent names.
 */
package com.tortafen.virtuallinefollower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * At xhdpi each dp is two pixels, so the screen is 720 px wide; the path tests read pixels at that
 * size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    @Test
    public void menuListsSixRowsAndOpensEachScreen() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.listView);
        // Row indexes are what tap and fromMenu take, so 3 opens More Paths and 4 the drawing
        // screen.
        String[] rows = {"Simple Robot", "Feedback", "PID", "More Paths", "Draw Custom Robot Path", "More Apps"};
        assertEquals(rows.length, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) assertEquals(rows[i], list.getAdapter().getItem(i));

        // Only rows 0 to 4 open an activity of this app; row 5 is checked in the next test.
        Class<?>[] screens = {simple.class, feedback.class, pid.class, more_paths.class, makePath.class};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Screens.fromMenu(i);
            assertEquals(screens[i], screen.getClass());
        }
    }

    @Test
    public void moreAppsOpensTheStoreAppAndFallsBackToAnyViewer() {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent store = Screens.tap(menu, 5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());

        // No store app: the pinned intent finds no activity, so any viewer of the page opens it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities(true), Robolectric refuses an intent that nothing resolves, so the
        // pinned store intent fails; this browser entry lets the unpinned one resolve.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        Intent anyViewer = new Intent(Intent.ACTION_VIEW, store.getData());
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(anyViewer, browser);
        Intent fallback = Screens.tap(menu, 5);
        assertEquals(store.getData(), fallback.getData());
        // No package here means any viewer of the page may take it.
        assertNull(fallback.getPackage());
    }
}
