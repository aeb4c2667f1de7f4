/*
 * Screen that hosts the feedback simulator: it builds the controls, reads the robot parameters and
 * logic table from text fields into `feedbackCanvas`, and starts or pauses it. The track bitmap
 * comes from `MainActivity.path` and is given to the canvas before `init_path` builds the track
 * grid. Play parses every field and then calls `start`. `update` resizes the canvas and relabels
 * the pause button after each state change. The two seek bars write maximum speed and the sampling
 * interval straight into the canvas. A banner ad is loaded at the end.
 */
package com.tortafen.virtuallinefollower;

import android.content.res.Resources;
import android.graphics.Bitmap;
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

public class feedbackPath extends AppCompatActivity {
    feedbackCanvas canvasF;
    Button playF,pause;
    EditText senF,senDisF,motorDF,motorsensorDF,motorLF,motorRF, statesF,prob;
    boolean hide;
    ImageButton show;
    Bitmap bitmap;
    TextView feedbackText;
    private AdView mAdView3;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    SeekBar speed,seekprob;
    TextView speed_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbackpath);
        // Kept so each Play press can assign the same bitmap to the canvas again.
        bitmap=MainActivity.path;

        canvasF =findViewById(R.id.viewFPath);
        // The view matches the canvas's simulated field, full width by half the screen height.
        canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels/2));

        playF =findViewById(R.id.startFPath);
        pause=findViewById(R.id.pauseFPath);
        senF=findViewById(R.id.sensorsFPath);
        senDisF=findViewById(R.id.sensorDisFPath);
        motorDF=findViewById(R.id.motorDisFPath);
        motorsensorDF=findViewById(R.id.motorsensorFPath);
        show=findViewById(R.id.imageButton_feedpath);
        motorLF=findViewById(R.id.motorLFPath);
        motorRF=findViewById(R.id.motorRFPath);
        statesF=findViewById(R.id.statesFPath);
        feedbackText=findViewById(R.id.feedbackTextPath);
        prob=findViewById(R.id.editText_feedpathprob);
        seekprob=findViewById(R.id.seekBar_feedpathprob);
        speed=findViewById(R.id.seekBar_feedpathspeed);
        speed_text=findViewById(R.id.feedpath_speedtext);
        speed_text.setText("Maximum Speed: "+String.valueOf(canvasF.maxSpeed));
        // The seek bar listener sets maxSpeed to twice the progress, so the bar starts at half of
        // it.
        speed.setProgress((int) (canvasF.maxSpeed / 2));
        // The text field shows the canvas's current interval; Play reads it back from there.
        prob.setText(String.valueOf(canvasF.prob));
        feedbackText.setText("Brief explanation: \n" +
                "The main difference between this and the simple robot is that it takes otherwise case as a previous valid specified sensor state. So this is kind of feedback that the robot decides to do something that it has done before.\n" +
                "* The start button initializes all values mentioned and starts the robot.\n" +
                "* step/x step: This lets you adjust after how many time steps sensor takes the reading. Very helpful to make robot practical. Put 1 for the ideal case.\n" +
                "* PLAY/PAUSE button pauses the robot and no effect on parameters take place. \n" +
                "* The number of sensors and the distance between consecutive sensors can be changed.\n" +
                "* In the sensor state, all the states for which you want to write logic are written. Here 1 means the sensor is on black area and 0 means sensor is on the white area. Arrangement of sensor state is from the leftmost sensor to the rightmost sensor, seen from the top in direction of the forward movement.\n Otherwise case takes the same action that was taken for the last valid sensor states.  \n" +
                "* In Left motor and Right Motor, a column vector is given for all written sensor state. Values can range from -1 to 1, Where -1 is for maximum backward speed and +1 is for maximum forward speed of the motor.\n" +
                "* The maximum speed of motors is specified in pixels per second.\n" +
                "* The starting position of robot is specified in terms of pixels from the top left corner using X and Y values.\n" +
                "* Distance between motors and distance of sensors array from the motor axis is specified in terms of pixels.\n" +
                "\n" +
                "**Make sure to input all valid values**.\n" + "You can drag and rotate robot by touching the screen");

        // Starting paused makes update below show the compact canvas and the "Resume" label before
        // the first run.
        canvasF.pause=true;
        update();
        // frame must be assigned before init_path, which scans it to build the path grid.
        canvasF.frame=MainActivity.path;
        canvasF.init_path();
        hide=true;
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle flips the canvas between one tenth and half of the screen height.
                hide=!hide;
                if (hide)
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                            Resources.getSystem().getDisplayMetrics().heightPixels/10));
                else
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                            Resources.getSystem().getDisplayMetrics().heightPixels/2));
            }
        });
        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p gives a maximum speed of 2p pixels per second, e.g. 7 gives 14.
                canvasF.maxSpeed=progress*2;
                speed_text.setText("Maximum Speed: "+String.valueOf(canvasF.maxSpeed));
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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p gives an interval of 6p+1 steps, so 0 gives 1 and 2 gives 13; the bar
                // never yields 0.
                canvasF.prob=progress*6+1;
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
                // Any bad input shows a toast and skips start. Fields assigned before the failing
                // line keep their new values, but the sensor count goes back to the size of the
                // sensor arrays.
                try {
                    // The path grid is not rescanned here; it keeps what init_path built in
                    // onCreate unless start draws a preset shape.
                    canvasF.frame = bitmap;
                    // 0 is refused here, since steps%prob would divide by it while drawing.
                    if (Integer.valueOf(prob.getText().toString()) == 0) throw new ArithmeticException();
                    canvasF.prob = Integer.valueOf(prob.getText().toString());
                    canvasF.sensors = Integer.parseInt(senF.getText().toString());
                    canvasF.sDis = Double.valueOf(senDisF.getText().toString());
                    canvasF.L = Double.valueOf(motorDF.getText().toString());
                    canvasF.s = Double.valueOf(motorsensorDF.getText().toString());
                    // Each line is one sensor state, matched character for character against
                    // readings such as "101", so its length must equal the sensor count to ever
                    // match.
                    canvasF.logic=statesF.getText().toString().split("\n");
                    // Line i of each motor field is the factor for state line i; extra lines are
                    // ignored, and too few lines throw and end in the toast.
                    canvasF.mL = new double[canvasF.logic.length];
                    canvasF.mR = new double[canvasF.logic.length];
                    canvasF.mL = get_m(canvasF.mL, motorLF.getText().toString());
                    canvasF.mR = get_m(canvasF.mR, motorRF.getText().toString());
                    // start is reached only after every field parsed, so the run uses a full set
                    // of new values.
                    canvasF.start();
                    update();
                } catch (Exception e) {
                    canvasF.sensors = canvasF.s1.length;
                    Toast.makeText(getApplicationContext(), "Something is Wrong!", Toast.LENGTH_LONG).show();
                }
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the canvas's pause flag, then update resizes the view and sets the
                // button text to match.
                canvasF.pause();
                update();
            }
        });


        //AD
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView3 = findViewById(R.id.adView3Path);
        // Builds a default ad request and loads it into the banner view from the layout.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView3.loadAd(adRequest);
    }

    /**
     * Paused shows a strip one fifteenth of the screen tall with "Resume"; running shows the
     * half-screen field with "Pause".
     */
    void update(){
        if (canvasF.pause){
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                    Resources.getSystem().getDisplayMetrics().heightPixels/15));
            pause.setText("Resume");
        }
        else{
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,
                    Resources.getSystem().getDisplayMetrics().heightPixels/2));
            pause.setText("Pause");
        }
    }


    /**
     * Fills `a` in place from newline-separated numbers and returns the same array. Values are not
     * limited, so 1.5 with maxSpeed 10 gives 15. A non-number or too few lines throws to the
     * caller.
     */
    double[] get_m(double[] a, String s){
        String[] s1=s.split("\n");
        for(int i=0;i<a.length;i++) {
            a[i] = Double.valueOf(s1[i]);
        }
        return a;

    }

}
