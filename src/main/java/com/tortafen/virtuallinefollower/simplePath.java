/*
 * Hosts the simulator view and the controls that configure it, with the track bitmap taken from
 * `MainActivity.path`. Seek bars write the maximum speed and the sensor-reading interval straight
 * into the canvas. The start button parses every text field into canvas fields and then calls
 * `canvas.start()`. `update()` shrinks the canvas while paused and enlarges it while running, and
 * sets the pause button label to match. A banner ad is loaded at the end of `onCreate`.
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

public class simplePath extends AppCompatActivity {
        Bitmap bitmap;
        simpleCanvas canvas;
        Button play,pause;
        EditText sen,senDis,motorD,motorsensorD,motorL,motorR,OtherLeft,OtherRight,states,prob;
        ImageButton show;
        SeekBar speed,seekprob;
        boolean hide;
        TextView speed_text,simpleText;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    private AdView mAdView2;

    @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.simplepath);

            // This bitmap is kept so that each press of start can put it back as the canvas frame.
            bitmap =MainActivity.path;

            canvas= findViewById(R.id.viewPath);
            // Full width and half height, the same size as the canvas frame and its `path` grid.
            canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels/2));
            show=findViewById(R.id.imageButton_simplepath) ;

            play = findViewById(R.id.startPath);
            pause = findViewById(R.id.pauseSPath);
            sen = findViewById(R.id.sensorsPath);
            senDis = findViewById(R.id.sensorDisPath);
            show = findViewById(R.id.imageButton_simplepath);
            motorD = findViewById(R.id.motorDisPath);
            motorsensorD = findViewById(R.id.motorsensorPath);
            simpleText = findViewById(R.id.simpleTextPath);
            motorL = findViewById(R.id.motorLPath); motorR = findViewById(R.id.motorRPath);
            OtherLeft = findViewById(R.id.otherLeftPath); OtherRight = findViewById(R.id.otherRightPath);
            states = findViewById(R.id.statesPath);
            prob = findViewById(R.id.editText_simplepathprob); seekprob = findViewById(R.id.seekBar_smiplepathprob);
            speed = findViewById(R.id.seekBar_simplepathspeed); speed_text = findViewById(R.id.simplepathtext);
            speed_text.setText("Maximum Speed: "+String.valueOf(canvas.maxSpeed));
            // This is the inverse of the seek bar's `i * 2` mapping, so the default speed of 10
            // shows as progress 5.
            speed.setProgress((int) canvas.maxSpeed / 2);
            prob.setText(String.valueOf( canvas.prob));
            simpleText.setText("Brief explanation:\n" +
                    "* The start button initializes all values mentioned and starts the robot.\n" +
                    "* PLAY/PAUSE button pauses the robot and no effect on parameters take place. \n" +
                    "* The number of sensors and the distance between consecutive sensors can be changed.\n" +
                    "* step/x step: This lets you adjust after how many time steps sensor takes the reading. Very helpful to make robot practical. Put 1 for the ideal case.\n" +
                    "* In the sensor state, all the states for which you want to write logic are written. Here 1 means the sensor is on black area and 0 means sensor is on the white area. " +
                    "Arrangement of sensor state is from the leftmost sensor to the rightmost sensor, seen from the top in direction of the forward movement.\n Otherwise case takes what action to take for nonspecified sensor states.  \n" +
                    "* In Left motor and Right Motor, a column vector is given for all written sensor state. Values can range from -1 to 1, Where -1 is for maximum backward speed and +1 is for maximum forward speed of the motor.\n" +
                    "* The maximum speed of motors is specified in pixels per second.\n" +
                    "* The starting position of robot is specified in terms of pixels from the top left corner using X and Y values.\n" +
                    "* Distance between motors and distance of sensors array from the motor axis is specified in terms of pixels.\n\n**Make sure to input all valid values**." +
                    "\nYou can drag and rotate robot by touching the screen");

            // The canvas starts paused, so `update()` collapses it to a fifteenth of the screen
            // height and labels the button "Resume".
            canvas.pause=true;
            update();
            hide=true;
            // frame must be set before init_path(), which reads the track from its gray pixels.
            canvas.frame=MainActivity.path;
            canvas.init_path();
            show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // `hide` starts true, so the first tap expands the canvas to half the screen
                    // height and the next tap shrinks it to a tenth.
                    hide = !hide;
                    if (hide)
                        canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 10));
                    else
                        canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
                }
            });
            speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // Progress `i` maps to a speed of 2i pixels per second; for example, 5 gives
                    // 10.
                    canvas.maxSpeed = i * 2;
                    speed_text.setText("Maximum Speed: " + String.valueOf(canvas.maxSpeed));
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
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The mapping 6i+1 keeps the interval at 1 or more. Progress 0 gives 1, a
                    // reading every step, and progress 3 gives 19.
                    canvas.prob=i*6+1;
                    prob.setText(String.valueOf(canvas.prob));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        canvas.frame=bitmap;
                        // A step of 0 is refused, since steps%prob would divide by it.
                        if (Integer.valueOf(prob.getText().toString()) == 0) throw new ArithmeticException();
                        canvas.prob=Integer.valueOf( prob.getText().toString() );
                        // The sensor count must be set before `start()`, which sizes the sensor
                        // arrays from it.
                        canvas.sensors = Integer.parseInt(sen.getText().toString());
                        canvas.sDis = Double.valueOf(senDis.getText().toString());
                        canvas.L = Double.valueOf(motorD.getText().toString());
                        canvas.s = Double.valueOf(motorsensorD.getText().toString());
                        // Each line is one sensor state and must match the canvas bit string
                        // exactly, for example "01".
                        canvas.logic = states.getText().toString().split("\n");
                        // Both speed arrays get one entry per state line, and `get_m` fills them
                        // row by row.
                        canvas.mL = new double[canvas.logic.length];
                        canvas.mR = new double[canvas.logic.length];
                        canvas.mL = get_m(canvas.mL, motorL.getText().toString());
                        canvas.mR = get_m(canvas.mR, motorR.getText().toString());
                        canvas.otherLeft = Double.valueOf(OtherLeft.getText().toString());
                        canvas.otherRight = Double.valueOf(OtherRight.getText().toString());
                        // `start()` clears the pause flag, rebuilds the sensor offsets and sets
                        // the robot running with heading 0.
                        canvas.start();
                        // The canvas has just been unpaused, so this expands it to half height and
                        // relabels the button "Pause".
                        update();
                    }
                    catch (Exception e)
                    {
                        // Fields assigned before the failing line keep their new values, but the
                        // sensor count goes back to the size of the sensor arrays.
                        canvas.sensors = canvas.s1.length;
                        Toast.makeText(getApplicationContext(),"Something is Wrong!",Toast.LENGTH_LONG).show();
                    }
                }
            });
            pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // `pause()` only toggles the flag; `update()` then resizes the canvas to match
                    // the new state.
                    canvas.pause();
                    update();
                }
            });
            MobileAds.initialize(simplePath.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });

            mAdView2 = findViewById(R.id.adView2Path);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView2.loadAd(adRequest);

        }
        void update(){
            if(canvas.pause) {
                // While paused, the canvas is shrunk to a fifteenth of the screen height, leaving
                // room for the controls.
                canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 15));
                pause.setText("Resume");
            }
            else{
                canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels/2));
                pause.setText("Pause");
            }
        }
        double[] get_m(double m[], String s){
            // The method reads exactly `m.length` lines and ignores any extra ones. Too few lines
            // or a non-numeric line throws an exception, which the start handler catches and
            // reports with a toast. The array passed in is filled in place and returned.
            String[] mtemp = s.split("\n");
            for (int i = 0; i < m.length; i++)
                m[i] = Double.valueOf(mtemp[i]);
            return m;
        }

}
