package com.tortafen.virtuallinefollower;

import static com.tortafen.virtuallinefollower.Screens.assertControls;
import static com.tortafen.virtuallinefollower.Screens.assertRefused;
import static com.tortafen.virtuallinefollower.Screens.field;
import static com.tortafen.virtuallinefollower.Screens.frames;
import static com.tortafen.virtuallinefollower.Screens.fromMenu;
import static com.tortafen.virtuallinefollower.Screens.nearTrack;
import static com.tortafen.virtuallinefollower.Screens.num;
import static com.tortafen.virtuallinefollower.Screens.touch;
import static com.tortafen.virtuallinefollower.Screens.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Jobs 2 to 6: the simple, feedback and PID robots on the circle and rectangle tracks. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotScreensTest {
    // The display is 720 x 1280 px: the track is 720 x 640, the circle's centre (360, 320).
    private static final int[][] SCREEN_IDS = {
            // view, start, pause, show, speed bar, speed text, step bar, step field
            {R.id.view, R.id.start, R.id.pauseS, R.id.imageButton_simple, R.id.seekBar_smiplespeed, R.id.simple_speedtext, R.id.seekBar_smipleprob, R.id.editText_simpleprob},
            {R.id.viewF, R.id.startF, R.id.pauseF, R.id.imageButton_feed, R.id.seekBar_feedspeed, R.id.feed_speedtext, R.id.seekBar_feedprob, R.id.editText_feedprob},
            {R.id.viewP, R.id.startP, R.id.pauseP, R.id.imageButton_pid, R.id.seekBar_pidspeed, R.id.pid_speedtext, R.id.seekBar_pidprob, R.id.editText_pidprob},
    };

    private static void pickTrack(Activity screen, String label) {
        RadioButton button = screen.findViewById(label.equals("Circle") ? R.id.circle : R.id.rectangle);
        button.setChecked(true);
    }

    /** Runs frames, checking that the robot keeps near the track; returns how far it turned. */
    private static double follow(View view) {
        double start = num(view, "theta");
        for (int i = 0; i < 120; i++) {
            frames(view, 10);
            assertTrue("left the track at frame " + i * 10, nearTrack((boolean[][]) field(view, "path"), num(view, "x"), num(view, "y"), 70));
        }
        return Math.abs(num(view, "theta") - start);
    }

    private static void assertTrackDrawn(View view, String track) {
        Bitmap frame = (Bitmap) field(view, "frame");
        if (track.equals("Circle")) {
            assertEquals(Color.GRAY, frame.getPixel(360, 320 - 195));
            assertEquals(Color.WHITE, frame.getPixel(360, 320));
        } else {
            assertEquals(Color.GRAY, frame.getPixel(360, 115));
            assertEquals(Color.GRAY, frame.getPixel(115, 320));
            assertEquals(Color.WHITE, frame.getPixel(360, 320));
        }
    }

    private static void assertFollowsCircleAndRectangle(Activity screen, int[] ids) {
        View view = screen.findViewById(ids[0]);
        for (String track : new String[]{"Circle", "Rectangle"}) {
            pickTrack(screen, track);
            screen.findViewById(ids[1]).performClick();
            assertTrackDrawn(view, track);
            assertTrue(follow(view) > Math.PI);
        }
    }

    @Test
    public void simpleRobotFollowsCircleAndRectangle() {
        assertFollowsCircleAndRectangle(fromMenu(0), SCREEN_IDS[0]);
    }

    @Test
    public void feedbackRobotFollowsCircleAndRectangle() {
        assertFollowsCircleAndRectangle(fromMenu(1), SCREEN_IDS[1]);
    }

    @Test
    public void pidRobotReadsItsFormOnOpenAndFollowsCircleAndRectangle() {
        Activity screen = fromMenu(2);
        pidCanvas view = screen.findViewById(R.id.viewP);
        assertEquals(10, view.kp, 0);
        assertArrayEquals(new double[]{-2, -1, 0, 1, 2}, view.sensorCoeff, 0);
        assertEquals("Circle", view.pathName);
        assertFollowsCircleAndRectangle(screen, SCREEN_IDS[2]);
    }

    @Test
    public void unlistedStateTakesOtherwiseOnSimpleAndKeepsLastActionOnFeedback() {
        // The robot starts at (360, 100): its right sensor is on the ring, so it reads "10".
        Activity simple = fromMenu(0);
        type(simple, R.id.states, "11");
        type(simple, R.id.motorL, "1");
        type(simple, R.id.motorR, "1");
        type(simple, R.id.otherLeft, "0.5");
        type(simple, R.id.otherRight, "-0.5");
        simple.findViewById(R.id.start).performClick();
        simpleCanvas simpleView = simple.findViewById(R.id.view);
        frames(simpleView, 1);
        assertEquals(5, simpleView.vl, 1e-9);
        assertEquals(-5, simpleView.vr, 1e-9);

        Activity feedback = fromMenu(1);
        type(feedback, R.id.statesF, "10");
        type(feedback, R.id.motorLF, "0.5");
        type(feedback, R.id.motorRF, "1");
        feedback.findViewById(R.id.startF).performClick();
        feedbackCanvas feedbackView = feedback.findViewById(R.id.viewF);
        frames(feedbackView, 1);
        assertEquals(5, feedbackView.vl, 1e-9);
        assertEquals(10, feedbackView.vr, 1e-9);
        // In the middle of the ring no sensor sees the line: "00" is not listed.
        feedbackView.x = 360;
        feedbackView.y = 320;
        frames(feedbackView, 1);
        assertEquals("00", feedbackView.ssout);
        assertEquals(5, feedbackView.vl, 1e-9);
        assertEquals(10, feedbackView.vr, 1e-9);
    }

    @Test
    public void pidControllerFollowsTheAlgorithmOfItsHelpText() {
        Activity screen = fromMenu(2);
        type(screen, R.id.kp, "8");
        type(screen, R.id.ki, "1");
        type(screen, R.id.kd, "0.5");
        type(screen, R.id.setPoint, "0.5");
        type(screen, R.id.editText_pidprob, "1");
        screen.findViewById(R.id.startP).performClick();
        pidCanvas view = screen.findViewById(R.id.viewP);
        // Coefficients -2 -1 0 1 2, maximum speed 10. Each row: sensors on the line, then the
        // expected left and right speeds.
        int[][] onLine = {{0, 1}, {}, {4}, {0}};
        double[][] speeds = {
                {-9, 10},   // position -1.5, error 2, I 2: pid 16 + 2 + 0.5*2 = 19
                {4.25, 10}, // none: position 0, error 0.5, I 2.5: pid 4 + 2.5 - 0.75 = 5.75
                {10, -2},   // position 2, error -1.5, I 1: pid -12 + 1 - 1 = -12
                {-10, 10},  // position -2, error 2.5, I 3.5: pid 25.5, left speed clamped
        };
        for (int step = 0; step < onLine.length; step++) {
            view.path = new boolean[640][720];
            view.getSensorPos();
            for (int sensor : onLine[step]) view.path[view.sy[sensor]][view.sx[sensor]] = true;
            view.nextState();
            assertEquals("step " + step, speeds[step][0], view.vl, 1e-9);
            assertEquals("step " + step, speeds[step][1], view.vr, 1e-9);
        }
    }

    @Test
    public void pauseShowAndSeekBarsWorkOnEveryRobotScreen() {
        for (int row = 0; row < 3; row++) assertControls(fromMenu(row), SCREEN_IDS[row]);
    }

    @Test
    public void badOrMissingInputShowsTheToastAndStartsNothing() {
        // {screen row, field, bad text}: an empty number, fewer motor lines than states, a
        // non-number, a double space between coefficients, and a step of 0 on each screen.
        int[][] fields = {{0, R.id.sensors}, {0, R.id.motorL}, {1, R.id.motorRF}, {2, R.id.senCoeff},
                {0, R.id.editText_simpleprob}, {1, R.id.editText_feedprob}, {2, R.id.editText_pidprob}};
        String[] bad = {"", "1\n0", "fast", "1  2", "0", "0", "0"};
        int[] sensorFields = {R.id.sensors, R.id.sensorsF, R.id.sensorsP};
        for (int i = 0; i < fields.length; i++) {
            Activity screen = fromMenu(fields[i][0]);
            // More sensors than the robot has, refused with the rest: drawing must not outrun
            // the sensor arrays.
            type(screen, sensorFields[fields[i][0]], "7");
            type(screen, fields[i][1], bad[i]);
            assertRefused(screen, SCREEN_IDS[fields[i][0]]);
            frames(screen.findViewById(SCREEN_IDS[fields[i][0]][0]), 1);
        }
        // No track chosen.
        Activity screen = fromMenu(0);
        ((RadioGroup) screen.findViewById(R.id.radioGroup)).clearCheck();
        assertRefused(screen, SCREEN_IDS[0]);
    }

    @Test
    public void oneFingerDragsAndTwoFingersTurnTheRobotOnEveryRobotView() {
        for (int row = 0; row < 3; row++) {
            Activity screen = fromMenu(row);
            View view = screen.findViewById(SCREEN_IDS[row][0]);
            screen.findViewById(SCREEN_IDS[row][1]).performClick();

            touch(view, MotionEvent.ACTION_DOWN, 200, 300);
            assertTrue((Boolean) field(view, "pause"));
            touch(view, MotionEvent.ACTION_MOVE, 250, 350);
            assertEquals(250, num(view, "x"), 0);
            assertEquals(350, num(view, "y"), 0);
            frames(view, 3);
            assertEquals("paused while touched", 250, num(view, "x"), 0);

            // The second finger goes from the right of the first to below it: a quarter turn
            // clockwise on the screen.
            double theta = num(view, "theta");
            touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 350, 350, 350);
            touch(view, MotionEvent.ACTION_MOVE, 250, 350, 250, 450);
            double turned = num(view, "theta") - theta;
            assertEquals(0, Math.cos(turned), 1e-6);
            assertEquals(1, Math.sin(turned), 1e-6);
            assertEquals(250, num(view, "x"), 0);

            touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 250, 350, 250, 450);
            touch(view, MotionEvent.ACTION_UP, 250, 350);
            assertFalse((Boolean) field(view, "pause"));
            double turnedTo = num(view, "theta");
            frames(view, 3);
            // Runs again: it moves or, spinning in place, turns.
            assertTrue(Math.hypot(num(view, "x") - 250, num(view, "y") - 350) > 1 || Math.abs(num(view, "theta") - turnedTo) > 0.01);
        }
    }
}
