package com.tortafen.virtuallinefollower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: opens screens as a user would, from the menu, and drives views frame by frame. */
final class Screens {
    private Screens() {
    }

    /** Taps a row of MainActivity's menu; returns the intent it started. */
    static Intent tap(MainActivity menu, int row) {
        ListView list = menu.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(row), row, row);
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Taps a row of a new MainActivity's menu and starts the screen it opens. */
    static Activity fromMenu(int row) {
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        return start(tap(menu, row));
    }

    /** Starts the screen that the given screen last asked for. */
    static Activity started(Activity from) {
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Draws the view n times, as the screen would once a frame. */
    static void frames(View view, int n) {
        Bitmap bitmap = Bitmap.createBitmap(view.getResources().getDisplayMetrics().widthPixels, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < n; i++) view.draw(canvas);
    }

    /** True when a track cell lies within r pixels of (x, y). */
    static boolean nearTrack(boolean[][] path, double x, double y, int r) {
        for (int j = Math.max(0, (int) y - r); j < Math.min(path.length, (int) y + r); j++)
            for (int i = Math.max(0, (int) x - r); i < Math.min(path[0].length, (int) x + r); i++)
                if (path[j][i]) return true;
        return false;
    }

    /** Sends a touch event with one pointer per (x, y) pair. */
    static void touch(View view, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static Object field(Object view, String name) {
        try {
            java.lang.reflect.Field f = view.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static double num(Object view, String name) {
        return ((Number) field(view, name)).doubleValue();
    }

    /**
     * Job 5 on one robot screen. ids: view, start, pause, show, speed bar, speed text, step bar,
     * step field.
     */
    static void assertControls(Activity screen, int[] ids) {
        View view = screen.findViewById(ids[0]);
        Button pause = screen.findViewById(ids[2]);
        assertEquals("Resume", pause.getText().toString());
        assertEquals(1280 / 15, view.getLayoutParams().height);

        screen.findViewById(ids[1]).performClick();
        assertEquals("Pause", pause.getText().toString());
        assertEquals(640, view.getLayoutParams().height);
        double x = num(view, "x");
        frames(view, 5);
        assertNotEquals(x, num(view, "x"), 1e-9);

        pause.performClick();
        assertEquals("Resume", pause.getText().toString());
        assertEquals(1280 / 15, view.getLayoutParams().height);
        x = num(view, "x");
        frames(view, 5);
        assertEquals(x, num(view, "x"), 0);
        pause.performClick();
        assertEquals("Pause", pause.getText().toString());
        assertEquals(640, view.getLayoutParams().height);

        View show = screen.findViewById(ids[3]);
        show.performClick();
        assertEquals(640, view.getLayoutParams().height);
        show.performClick();
        assertEquals(1280 / 10, view.getLayoutParams().height);

        ((SeekBar) screen.findViewById(ids[4])).setProgress(25);
        assertEquals(50, num(view, "maxSpeed"), 0);
        assertEquals("Maximum Speed: 50.0", ((TextView) screen.findViewById(ids[5])).getText().toString());
        ((SeekBar) screen.findViewById(ids[6])).setProgress(5);
        assertEquals(31, num(view, "prob"), 0);
        assertEquals("31", ((EditText) screen.findViewById(ids[7])).getText().toString());
    }

    /** Taps Start on a robot screen with bad input: the toast shows and nothing starts. */
    static void assertRefused(Activity screen, int[] ids) {
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(ids[1]).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("Something is Wrong!", ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) field(screen.findViewById(ids[0]), "on"));
        assertEquals("Resume", ((Button) screen.findViewById(ids[2])).getText().toString());
    }
}
