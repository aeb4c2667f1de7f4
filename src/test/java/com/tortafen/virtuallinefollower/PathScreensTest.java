/*
 * Drives the three path-following robots on tracks drawn by hand and on More Paths' five preset
 * tracks. A track reaches a robot screen through the static bitmap MainActivity.path, which the
 * drawing or grid screen fills before it starts that robot's activity. The robot view then holds
 * the track as a boolean[][] indexed [y][x]. The tests open screens from the menu, start whatever
 * activity the last one asked for, send touches, run frames by drawing the view, and read the
 * views' private fields by reflection through Screens.
 */
package com.tortafen.virtuallinefollower;

import static com.tortafen.virtuallinefollower.Screens.assertControls;
import static com.tortafen.virtuallinefollower.Screens.assertRefused;
import static com.tortafen.virtuallinefollower.Screens.field;
import static com.tortafen.virtuallinefollower.Screens.frames;
import static com.tortafen.virtuallinefollower.Screens.fromMenu;
import static com.tortafen.virtuallinefollower.Screens.nearTrack;
import static com.tortafen.virtuallinefollower.Screens.num;
import static com.tortafen.virtuallinefollower.Screens.started;
import static com.tortafen.virtuallinefollower.Screens.touch;
import static com.tortafen.virtuallinefollower.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 7 to 9: drawn and preset tracks, and the robots on them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathScreensTest {
    /**
     * Row i is robot i, the same index as PATH_SCREENS, ROBOT_BOXES and the drawing screen's
     * choices; assertControls and assertRefused read columns by position, so their order must
     * hold.
     */
    private static final int[][] PATH_SCREEN_IDS = {
            // view, start, pause, show, speed bar, speed text, step bar, step field
            {R.id.viewPath, R.id.startPath, R.id.pauseSPath, R.id.imageButton_simplepath, R.id.seekBar_simplepathspeed, R.id.simplepathtext, R.id.seekBar_smiplepathprob, R.id.editText_simplepathprob},
            {R.id.viewFPath, R.id.startFPath, R.id.pauseFPath, R.id.imageButton_feedpath, R.id.seekBar_feedpathspeed, R.id.feedpath_speedtext, R.id.seekBar_feedpathprob, R.id.editText_feedpathprob},
            {R.id.viewPPath, R.id.startPPath, R.id.pausePPath, R.id.imageButton_pidpath, R.id.seekBar_pidpathspeed, R.id.pidpath_speedtext, R.id.seekBar_pidpathprob, R.id.editText_pidpathprob},
    };
    private static final Class<?>[] PATH_SCREENS = {simplePath.class, feedbackPath.class, pidPath.class};
    private static final int[] ROBOT_BOXES = {R.id.morepath_simple, R.id.morepath_feedback, R.id.morepath_pid};

    /**
     * 720 x 640 is the track area at this screen size, so pixel reads such as (360, 100) stay
     * inside the bitmap.
     */
    private static Bitmap drawn(View view) {
        Bitmap bitmap = Bitmap.createBitmap(720, 640, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * A stroke is exactly three events: down at the start, one move to the end, up there.
     */
    private static void stroke(View view, float x1, float y1, float x2, float y2) {
        touch(view, MotionEvent.ACTION_DOWN, x1, y1);
        touch(view, MotionEvent.ACTION_MOVE, x2, y2);
        touch(view, MotionEvent.ACTION_UP, x2, y2);
    }

    /** Opens More Paths, leaves only the given robot's box checked and taps the given track. */
    private static Activity presetTrack(int robot, int track) {
        // Row 3 of the menu is More Paths.
        Activity more = fromMenu(3);
        CheckBox box = more.findViewById(ROBOT_BOXES[robot]);
        // Clicking a box that is already checked would uncheck it, so it is clicked only when
        // unchecked.
        if (!box.isChecked()) box.performClick();
        ((GridView) more.findViewById(R.id.gridview_morepaths)).performItemClick(null, track, track);
        // More Paths has asked for the robot's screen; this builds it with that intent.
        return started(more);
    }

    @Test
    public void drawnTrackOpensTheChosenRobotOnIt() {
        String[] robots = {"Simple Robot", "Feedback Robot", "PID Robot"};
        int[] choices = {R.id.makepath_simple, R.id.makepath_feedback, R.id.makepath_pid};
        for (int robot = 0; robot < 3; robot++) {
            Activity draw = fromMenu(4);
            MyCanvas canvas = draw.findViewById(R.id.makePathCanvas);
            // A horizontal stroke along y = 100 whose midpoint (360, 100) is checked on the
            // canvas, on the stored bitmap and in the robot's track.
            stroke(canvas, 50, 100, 670, 100);
            assertEquals(Color.GRAY, drawn(canvas).getPixel(360, 100));
            RadioButton choice = draw.findViewById(choices[robot]);
            assertEquals(robots[robot], choice.getText().toString());
            choice.setChecked(true);
            // The button stores the drawing in MainActivity.path and asks for the chosen robot's
            // screen.
            draw.findViewById(R.id.buttonPath).performClick();

            assertEquals(Color.GRAY, MainActivity.path.getPixel(360, 100));
            // Away from the stroke the stored bitmap is white, where the drawing canvas itself is
            // transparent.
            assertEquals(Color.WHITE, MainActivity.path.getPixel(360, 400));
            Activity screen = started(draw);
            assertEquals(PATH_SCREENS[robot], screen.getClass());
            View view = screen.findViewById(PATH_SCREEN_IDS[robot][0]);
            // Indexed [row][column], so path[100][360] is the point (360, 100) on the stroke.
            boolean[][] path = (boolean[][]) field(view, "path");
            assertTrue(path[100][360]);
            assertFalse(path[400][360]);

            screen.findViewById(PATH_SCREEN_IDS[robot][1]).performClick();
            frames(view, 100);
            // The robot starts at x = 360; a different x after 100 frames shows it moved, and it
            // must still be within 70 px of the line.
            assertTrue(num(view, "x") != 360 && nearTrack(path, num(view, "x"), num(view, "y"), 70));
        }
    }

    @Test
    public void drawingUndoRedoClearAndWidth() {
        Activity draw = fromMenu(4);
        MyCanvas canvas = draw.findViewById(R.id.makePathCanvas);
        stroke(canvas, 50, 100, 670, 100);
        stroke(canvas, 50, 300, 670, 300);
        // Below the upper half of the screen nothing is drawn.
        stroke(canvas, 50, 700, 670, 700);
        // Only the two strokes in the upper area made paths; the one at y = 700 added none.
        assertEquals(2, canvas.paths.size());

        draw.findViewById(R.id.imageButton_undo).performClick();
        Bitmap picture = drawn(canvas);
        assertEquals(Color.GRAY, picture.getPixel(360, 100));
        // Undo took off the later stroke at y = 300; the canvas has no background, so the pixel is
        // transparent.
        assertEquals(Color.TRANSPARENT, picture.getPixel(360, 300));
        draw.findViewById(R.id.imageButton_redo).performClick();
        assertEquals(Color.GRAY, drawn(canvas).getPixel(360, 300));

        draw.findViewById(R.id.clear_makepath).performClick();
        draw.findViewById(R.id.imageButton_redo).performClick();
        // Redo after clear brings nothing back.
        assertEquals(0, canvas.paths.size());
        assertEquals(Color.TRANSPARENT, drawn(canvas).getPixel(360, 100));

        ((SeekBar) draw.findViewById(R.id.seekBar_makepath)).setProgress(9);
        // Seek bar progress 9 shows a width of 10.0.
        assertEquals("10.0", ((TextView) draw.findViewById(R.id.textView_makepath)).getText().toString());
        stroke(canvas, 50, 100, 670, 100);
        picture = drawn(canvas);
        assertEquals(Color.GRAY, picture.getPixel(360, 104));
        // A 10 px stroke centred on y = 100 covers about y = 95 to 105, so y = 104 is inside and y
        // = 106 outside.
        assertEquals(Color.TRANSPARENT, picture.getPixel(360, 106));

        // A stroke begun below the area draws from where it comes in, not from the corner.
        touch(canvas, MotionEvent.ACTION_DOWN, 360, 700);
        touch(canvas, MotionEvent.ACTION_MOVE, 360, 300);
        touch(canvas, MotionEvent.ACTION_MOVE, 600, 300);
        touch(canvas, MotionEvent.ACTION_UP, 600, 300);
        picture = drawn(canvas);
        assertEquals(Color.GRAY, picture.getPixel(480, 300));
        // (180, 150) is halfway from the corner (0, 0) to (360, 300), so a line drawn from the
        // corner would cross it.
        assertEquals(Color.TRANSPARENT, picture.getPixel(180, 150));
    }

    @Test
    public void morePathsShowsFiveTracksAndOpensTheCheckedRobot() {
        Activity more = fromMenu(3);
        GridView grid = more.findViewById(R.id.gridview_morepaths);
        // Five tracks, numbered 0 to 4 by grid position.
        assertEquals(5, grid.getAdapter().getCount());
        for (int track = 0; track < 5; track++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(track, null, grid);
            Bitmap picture = ((BitmapDrawable) cell.getDrawable()).getBitmap();
            // Each cell shows the same bitmap that create_path builds for that track.
            assertTrue(picture.sameAs(((more_paths) more).create_path(track)));
        }

        CheckBox[] boxes = new CheckBox[3];
        for (int robot = 0; robot < 3; robot++) boxes[robot] = more.findViewById(ROBOT_BOXES[robot]);
        for (int robot = 0; robot < 3; robot++) {
            if (!boxes[robot].isChecked()) boxes[robot].performClick();
            // Checking one box unchecks the other two, so exactly one robot is chosen.
            for (int other = 0; other < 3; other++) assertEquals(other == robot, boxes[other].isChecked());
            grid.performItemClick(null, 2, 2);
            // Tapping track 2 stores its bitmap as the shared track before the robot screen is
            // started.
            assertTrue(MainActivity.path.sameAs(((more_paths) more).create_path(2)));
            assertEquals(PATH_SCREENS[robot].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
        // Unchecking the checked box leaves none: a tap opens nothing.
        boxes[2].performClick();
        grid.performItemClick(null, 2, 2);
        // With no box checked, the tap starts no screen.
        assertNull(shadowOf(more).getNextStartedActivity());
    }

    @Test
    public void robotsRunOnAPresetTrack() {
        // Track 4 is a grid of lines; the horizontal one at 0.15 of the height runs under the
        // robot's start (360, 100).
        for (int robot = 0; robot < 3; robot++) {
            Activity screen = presetTrack(robot, 4);
            View view = screen.findViewById(PATH_SCREEN_IDS[robot][0]);
            boolean[][] path = (boolean[][]) field(view, "path");
            // 0.15 of the 640 px height is row 96, so the line crosses x = 360 there.
            assertTrue(path[96][360]);
            assertFalse(path[320][360]);
            screen.findViewById(PATH_SCREEN_IDS[robot][1]).performClick();
            // 60 checks, one every 10 frames: the robot must stay within 70 px of a line the whole
            // way.
            for (int i = 0; i < 60; i++) {
                frames(view, 10);
                assertTrue(nearTrack(path, num(view, "x"), num(view, "y"), 70));
            }
            // After 600 frames it has left its starting x of 360.
            assertTrue(num(view, "x") != 360);
        }
    }

    @Test
    public void pathScreensControlsAndBadInput() {
        // Each robot has its own field to empty, in robot order.
        int[] badFields = {R.id.motorsensorPath, R.id.sensorDisFPath, R.id.kdPath};
        int[] sensorFields = {R.id.sensorsPath, R.id.sensorsFPath, R.id.sensorsPPath};
        for (int robot = 0; robot < 3; robot++) {
            Activity screen = presetTrack(robot, 0);
            // A larger sensor count before the bad field is refused with it.
            type(screen, sensorFields[robot], "7");
            type(screen, badFields[robot], "");
            assertRefused(screen, PATH_SCREEN_IDS[robot]);
            // A frame drawn after the refusal must not fail, even with 7 sensors typed.
            frames(screen.findViewById(PATH_SCREEN_IDS[robot][0]), 1);
            // The field holds a number again, so the next refusal comes from the step of 0.
            type(screen, badFields[robot], "40");
            type(screen, PATH_SCREEN_IDS[robot][7], "0");
            assertRefused(screen, PATH_SCREEN_IDS[robot]);
            // A fresh screen, since this one has had two refused starts.
            assertControls(presetTrack(robot, 0), PATH_SCREEN_IDS[robot]);
        }
    }
}
