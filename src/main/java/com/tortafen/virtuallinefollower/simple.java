/*
 * Sets up the screen where the robot follows a circle or rectangle chosen by radio button. It is
 * steered by a table of sensor states, each paired with a left and a right motor value, plus the
 * otherLeft and otherRight values. onCreate finds the views and starts the simpleCanvas paused,
 * then wires a speed bar, a step bar, a show toggle and a pause button that work as on the PID
 * screen. The play button copies the chosen path name and every field into the canvas before
 * start(), and update() keeps the canvas height and pause label matched to the canvas's pause
 * flag.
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

public class simple extends AppCompatActivity {

    private AdView mAdView2;
    Button play;
    Button pause;
    EditText sen;
    EditText senDis;
    EditText motorD;
    EditText motorsensorD;
    TextView simpleText;
    ImageButton show;
    EditText prob;
    EditText motorL;
    EditText motorR;
    EditText OtherLeft;
    EditText OtherRight;
    EditText states;

    SeekBar seekprob;
    SeekBar speed;

    /**
     * Flipped by the show button: true picks a tenth of the screen height and false picks half.
     * update() neither reads nor changes it.
     */
    boolean hide;

    simpleCanvas canvas;
    /**
     * Holds the path choices. The play handler reads the label of its checked button.
     */
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    TextView speed_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple);

        canvas = findViewById(R.id.view);
        // Starts at one fifteenth of the display height, the same size update() gives a paused
        // canvas.
        canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 15));
        show = findViewById(R.id.imageButton_simple);
        play = findViewById(R.id.start);
        pause = findViewById(R.id.pauseS);
        sen = findViewById(R.id.sensors);
        senDis = findViewById(R.id.sensorDis);
        motorD = findViewById(R.id.motorDis);
        motorsensorD = findViewById(R.id.motorsensor);
        radioGroup = findViewById(R.id.radioGroup);
        simpleText = findViewById(R.id.simpleText);
        prob = findViewById(R.id.editText_simpleprob);
        seekprob = findViewById(R.id.seekBar_smipleprob);
        motorL = findViewById(R.id.motorL);
        motorR = findViewById(R.id.motorR);
        OtherLeft = findViewById(R.id.otherLeft);
        OtherRight = findViewById(R.id.otherRight);
        states = findViewById(R.id.states);
        speed = findViewById(R.id.seekBar_smiplespeed);
        speed_text = findViewById(R.id.simple_speedtext);

        speed_text.setText("Maximum Speed: "+String.valueOf(canvas.maxSpeed));
        // Runs before the listener is attached, so maxSpeed is left alone. The cast makes the
        // halving integer, so a speed of 101 gives progress 50.
        speed.setProgress((int) canvas.maxSpeed / 2);

        // Overwritten at once by update(), which sees pause set to true and writes Resume.
        pause.setText("Pause");
        canvas.pause=true;
        update();

        prob.setText(String.valueOf(canvas.prob));

        simpleText.setText("Brief explanation:\n" +
                "* In this App you can select path the robot follows to be circle or rectangle.\n" +
                "* The start button initializes all values mentioned and starts the robot.\n" +
                "* PLAY/PAUSE button pauses the robot and no effect on parameters take place. \n" +
                "* step/x step: This lets you adjust after how many time steps sensor takes the reading. Very helpful to make robot practical. Put 1 for the ideal case.\n" +
                "* The number of sensors and the distance between consecutive sensors can be changed.\n" +
                "* In the sensor state, all the states for which you want to write logic are written. Here 1 means the sensor is on black area and 0 means sensor is on the white area. Arrangement of sensor state is from the leftmost sensor to the rightmost sensor, seen from the top in direction of the forward movement.\n" +
                " Otherwise case takes what action to take for nonspecified sensor states.  \n" +
                "* In Left motor and Right Motor, a column vector is given for all written sensor state. Values can range from -1 to 1, Where -1 is for maximum backward speed and +1 is for maximum forward speed of the motor.\n" +
                "* The maximum speed of motors is specified in pixels per second.\n" +
                "* The starting position of robot is specified in terms of pixels from the top left corner using X and Y values.\n" +
                "* Distance between motors and distance of sensors array from the motor axis is specified in terms of pixels.\n\n" +
                "**Make sure to input all valid values**.\n" +
                "You can drag and rotate robot by touching the screen");

        hide=true;

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide^=true;

                if(hide) {
                    canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 10));
                }
                else {
                    canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
                }
            }
        });

        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p becomes a speed of 2p, applied to the canvas immediately, even
                // mid-run.
                canvas.maxSpeed = progress*2;
                speed_text.setText("Maximum Speed: "+String.valueOf(canvas.maxSpeed));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        seekprob.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i becomes a step of 6i+1, so the bar gives 1, 7, 13 and so on, and
                // never 0. A typed value is only checked on play.
                canvas.prob = i*6+1;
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
            @Override
            public void onClick(View v) {
                // Any failure shows the toast without calling start(). Fields assigned before the
                // failing one keep their new values, but the sensor count goes back to the size of
                // the sensor arrays. A step of 0 is refused, since steps%prob would divide by it.
                try {
                    // With no button checked the id is -1, findViewById returns null, and getText
                    // throws into the catch before any canvas field changes.
                    int selectedId = radioGroup.getCheckedRadioButtonId();

                    radioButton = findViewById(selectedId);
                    // The button's label text itself is the string handed to the canvas, so
                    // changing a radio button's wording changes the path name the canvas receives.
                    canvas.pathName = radioButton.getText().toString();
                    if (Integer.valueOf(prob.getText().toString()) == 0) throw new ArithmeticException();
                    canvas.prob = Integer.valueOf(prob.getText().toString());
                    canvas.sensors = Integer.parseInt(sen.getText().toString());
                    canvas.sDis = Double.valueOf(senDis.getText().toString());
                    canvas.L = Double.valueOf(motorD.getText().toString());
                    canvas.s = Double.valueOf(motorsensorD.getText().toString());
                    // Each line of the states box is one sensor state. The number of lines sets
                    // how many values are read from each motor box below.
                    canvas.logic = states.getText().toString().split("\n");
                    // The arrays are sized from the line count here and then filled in place by
                    // get_m, so each motor box needs at least as many lines as the states box.
                    canvas.mL = new double[canvas.logic.length];
                    canvas.mR = new double[canvas.logic.length];
                    canvas.mL = get_m(canvas.mL, motorL.getText().toString());
                    canvas.mR = get_m(canvas.mR, motorR.getText().toString());
                    canvas.otherLeft = Double.valueOf(OtherLeft.getText().toString());
                    canvas.otherRight = Double.valueOf(OtherRight.getText().toString());
                    // Reached only after every field has parsed. update() then sizes the view from
                    // whatever pause state start() leaves.
                    canvas.start();
                    update();
                }catch (Exception e){
                    canvas.sensors = canvas.s1.length;
                    Toast toast = Toast.makeText(getApplicationContext(), "Something is Wrong!", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                canvas.pause();
                update();
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView2 = findViewById(R.id.adView2);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest2);
    }

    /**
     * Paused gives one fifteenth of the display height and a Resume label; running gives half and
     * a Pause label. On a 1920 px tall display that is 128 px versus 960 px.
     */
    void update(){
        if(canvas.pause) {
            canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 15));
            pause.setText("Resume");
        }
        else {
            canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
            pause.setText("Pause");
        }
    }

    /**
     * Fills m in place from newline separated values and returns the same array. Exactly m.length
     * lines are read: fewer lines make s1[i] throw ArrayIndexOutOfBoundsException, and extra lines
     * are ignored. With three states, "1\n0.5\n-1" gives [1.0, 0.5, -1.0]. split drops trailing
     * empty lines, but a blank line in the middle makes Double.valueOf throw.
     */
    double[] get_m(double[] m, String s){
        String[] s1 = s.split("\n");
        for(int i=0; i<m.length; i++){
            m[i] = Double.valueOf(s1[i]);
        }
        return m;
    }
}
