/*
 * Runs the feedback robot screen: it reads the settings typed by the user, pushes them into the
 * feedbackCanvas view, and starts, pauses and resizes that view. The seek bars write the speed and
 * sensor-step values to the canvas straight away. The start button parses every text field inside
 * one try block, assigns the results to canvas fields and then calls start. The pause button and
 * update keep the canvas height and the button label in step with the canvas pause flag. An ad
 * banner is loaded at the end of onCreate.
 */
package com.tortafen.virtuallinefollower;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class feedback extends AppCompatActivity {
    EditText senF, statesF, motorLF, motorRF, senDisF, motorDF, motorsensorDF;
    EditText prob;
    SeekBar seekprob;
    Button playF, pause;
    feedbackCanvas canvasF;
    TextView feedbackText;
    ImageButton show;
    boolean hide;
    SeekBar speed;
    TextView speed_text;
    private AdView mAdView3;

    private RadioGroup radioGroup;
    private RadioButton radioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        canvasF = findViewById(R.id.viewF);
        playF = findViewById(R.id.startF);
        pause = findViewById(R.id.pauseF);
        senF = findViewById(R.id.sensorsF);
        senDisF = findViewById(R.id.sensorDisF);
        show = findViewById(R.id.imageButton_feed);
        motorDF = findViewById(R.id.motorDisF);
        motorsensorDF = findViewById(R.id.motorsensorF);
        radioGroup = findViewById(R.id.radioGroupF);

        // The canvas starts short, a fifteenth of the screen height, to match the paused state set
        // below; update resizes it again whenever the pause state changes.
        canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/15));
        prob = findViewById(R.id.editText_feedprob);
        seekprob = findViewById(R.id.seekBar_feedprob);
        motorLF = findViewById(R.id.motorLF);
        motorRF = findViewById(R.id.motorRF);
        statesF = findViewById(R.id.statesF);

        feedbackText = findViewById(R.id.feedbackText);
        speed = findViewById(R.id.seekBar_feedspeed);
        speed_text = findViewById(R.id.feed_speedtext);
        speed_text.setText("Maximum Speed: "+ String.valueOf(canvasF.maxSpeed));
        // The listener sets maxSpeed to twice the progress, so the bar starts at half of it.
        speed.setProgress((int)canvasF.maxSpeed / 2);

        // Because the pause flag is set before update, the first update shows the short canvas and
        // labels the button Resume.
        canvasF.pause = true;
        update();
        // The step field is filled from the value the canvas already holds, so text and canvas
        // agree before any slider moves.
        prob.setText(String.valueOf(canvasF.prob));
        feedbackText.setText("Brief explanation: \n" +
                "The main difference between this and the simple robot is that it takes otherwise case as a previous valid specified sensor state." +
                " So this is kind of feedback that the robot decides to do something that it has done before.\n"+
                "* In this App you can select a path that robot follows to be circle or rectangle.\n"+
                "* step/x step: This lets you adjust after how many time steps sensor takes the reading. Very helpful to make robot practical." + " Put 1 for the ideal case.\n"+
                "* The start button initializes all values mentioned and starts the robot.\n"+
                "* PLAY/PAUSE button pauses the robot and no effect on parameters take place. \n"+
                "* The number of sensors and the distance between consecutive sensors can be changed.\n"+
                "* In the sensor state, all the states for which you want to write logic are written. Here 1 means the sensor is on black area and 0 means sensor is on the white area."+
                " Arrangement of sensor state is from the leftmost sensor to the rightmost sensor, seen from the top in direction of the forward movement.\n Otherwise case takes the same action that was taken for the last valid sensor states. " +
                " \n" +
                "* In Left motor and Right Motor, a column vector is given for all written sensor state. Values can range from -1 to 1, Where -1 is for maximum backward speed and +1 is for maximum forward speed of the motor.\n" +
                "* The maximum speed of motors is specified in pixels per second.\n" +
                "* The starting position of robot is specified in terms of pixels from the top left corner using X and Y values.\n" +
                "* Distance between motors and distance of sensors array from the motor axis is specified in terms of pixels.\n" +
                "\n" +
                "**Make sure to input all valid values**.\n" +
                "You can drag and rotate robot by touching the screen");

        // hide only drives the toggle below. Both the toggle and update set the canvas height, so
        // whichever ran last decides the size.
        hide = true;
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide = ! hide;
                if (hide){
                    // Example on a 2000-pixel-tall screen: hidden gives 200 pixels and shown gives
                    // 1000, while paused through update gives 133 after integer division.
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/10));
                }else {
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/2));
                }
            }
        });

        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean b) {
                // Example: progress 50 gives a maximum speed of 100. The label is refreshed from
                // the canvas field rather than from prog.
                canvasF.maxSpeed = prog*2;
                speed_text.setText("Maximum Speed: "+ String.valueOf(canvasF.maxSpeed));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekprob.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int prog, boolean b) {
                // Maps progress to steps 1, 7, 13 and so on, so the slider can never produce a
                // step of 0. For example, progress 2 gives 13, which is then copied into the text
                // field.
                canvasF.prob = 1+prog*6;
                prob.setText(String.valueOf(canvasF.prob));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        playF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any bad input lands in the catch and shows a toast, including no radio button
                // being checked (null view) and a step of 0, which steps%prob would divide by.
                // Fields assigned before the failing line keep their new values, but the sensor
                // count goes back to the size of the sensor arrays.
                try {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = findViewById(selectedId);
                // The canvas receives the label text of the checked radio button as its path name,
                // not the button id.
                canvasF.pathName = radioButton.getText().toString();

                // The step field is parsed twice: once to reject 0 by throwing, and once to store
                // the value. Non-numeric text already fails on the first parse with
                // NumberFormatException, which the catch below also handles.
                if (Integer.valueOf(prob.getText().toString()) == 0) throw new ArithmeticException();
                canvasF.prob = Integer.valueOf(prob.getText().toString());
                canvasF.sensors = Integer.parseInt(senF.getText().toString());
                    canvasF.sDis = Double.valueOf(senDisF.getText().toString());
                    canvasF.L = Double.valueOf(motorDF.getText().toString());
                    canvasF.s = Double.valueOf(motorsensorDF.getText().toString());

                // Each line of the states field is one entry. Both motor arrays are sized to that
                // line count before get_m fills them, so each motor field needs at least as many
                // lines as there are states.
                canvasF.logic = (statesF.getText().toString()).split("\n");
                canvasF.mL = new double[canvasF.logic.length];
                canvasF.mR = new double[canvasF.logic.length];
                canvasF.mL = get_m(canvasF.mL, motorLF.getText().toString());
                canvasF.mR = get_m(canvasF.mR, motorRF.getText().toString());
                    // start is reached only after every field has parsed, so a failed parse never
                    // starts the canvas with a half-built setup.
                    canvasF.start();
                    update();
                    } catch (Exception e) {
                    canvasF.sensors = canvasF.s1.length;
                    Toast.makeText(getApplicationContext(),"Something is Wrong!",Toast.LENGTH_LONG).show();
                }
            }
        });
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvasF.pause();
                // update reads the canvas pause flag, so it must come after the canvas call to
                // pick the matching height and label.
                update();
            }
        });
        // The completion callback does nothing; the banner request is built and loaded right after
        // this call without waiting for the callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView3 = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    /**
     * Paused shows a short strip and offers Resume; running gives the canvas half the screen and
     * offers Pause. Both sizes come from the full screen metrics, not from the parent layout.
     */
    void update(){
        if (canvasF.pause){
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/15));
            pause.setText("Resume");
        }else {
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/2));
            pause.setText("Pause");
        }
    }
    // fills rl with one number per line of press
    double[] get_m(double[] rl, String press){
        // The loop runs over the length of rl, not of press: extra lines are ignored, and too few
        // lines throws ArrayIndexOutOfBoundsException, which the start handler catches. For
        // example, three states with motor text "1\n0.5" fail on the third entry. rl is filled in
        // place and also returned.
        String[] lm = press.split("\n");
        for (int i=0;i<rl.length;i++){
            rl[i] = Double.valueOf(lm[i]);
        }
        return rl;
    }
}
