/*
 * Sets up the screen that drives a line follower along the bitmap held in MainActivity.path, using
 * a PID rule whose gains, sensor layout and setpoint the user types in. onCreate finds the views,
 * starts the pidCanvas paused and gives it the bitmap before init_path(). It then wires the
 * listeners: two seek bars write maxSpeed and prob straight into the canvas, the play button
 * parses every field into the canvas before start(), and the pause button calls pause(). Each play
 * or pause is followed by update(), which keeps the canvas height and the pause label in step with
 * the canvas's pause flag.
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

public class pidPath extends AppCompatActivity {

    private AdView mAdView4;
    Button playP;
    Button pauseP;
    EditText senP;
    EditText senDisP;
    EditText motorDP;
    EditText motorsensorDP;
    EditText motorLP;
    EditText motorRP;
    EditText statesP;
    ImageButton show;
    EditText Kp;
    EditText Ki;
    EditText Kd;
    EditText SenCoeff;
    EditText SetPoint;
    EditText prob;

    SeekBar seekprob;
    SeekBar speed;

    /**
     * Toggled by the show button: true picks a tenth of the screen height and false picks half.
     * update() resizes the canvas without reading or changing this flag.
     */
    boolean hide;

    pidCanvas canvasF;

    TextView pidText;
    TextView speed_text;

    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * Holds the same object as MainActivity.path at creation time. The play button assigns it to
     * canvasF.frame again on every start.
     */
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pidpath);

        bitmap = MainActivity.path;
        canvasF = findViewById(R.id.viewPPath);
        // Uses the system display metrics, not the activity's window. On a 1920 px tall display
        // this gives 960 px, but update() below shrinks it to 1920/15 = 128 px because the canvas
        // starts paused.
        canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels/2));
        playP = findViewById(R.id.startPPath);
        pauseP = findViewById(R.id.pausePPath);
        senP = findViewById(R.id.sensorsPPath);
        senDisP = findViewById(R.id.sensorDisPPath);
        motorDP = findViewById(R.id.motorDisPPath);
        motorsensorDP = findViewById(R.id.motorsensorPPath);
        show = findViewById(R.id.imageButton_pidpath);
        Kp = findViewById(R.id.kpPath);
        Ki = findViewById(R.id.kiPath);
        Kd = findViewById(R.id.kdPath);
        SenCoeff = findViewById(R.id.senCoeffPath);
        SetPoint = findViewById(R.id.setPointPath);
        prob = findViewById(R.id.editText_pidpathprob);
        seekprob = findViewById(R.id.seekBar_pidpathprob);
        speed = findViewById(R.id.seekBar_pidpathspeed);
        speed_text = findViewById(R.id.pidpath_speedtext);

        speed_text.setText("Maximum Speed: "+String.valueOf(canvasF.maxSpeed));
        // The listener is attached further down, so setting the progress here does not change
        // maxSpeed; it maps progress to twice the speed, so the bar starts at half of it.
        speed.setProgress((int) canvasF.maxSpeed / 2);
        pidText = findViewById(R.id.pidTextPath);

        prob.setText(String.valueOf(canvasF.prob));

        pidText.setText("Brief explanation:\n" +
                "* The start button initializes all values mentioned and starts the robot.\n" +
                "* PLAY/PAUSE button pauses the robot and no effect on parameters take place. \n" +
                "* The number of sensors and the distance between consecutive sensors can be changed.\n" +
                "* step/x step: This lets you adjust after how many time steps sensor takes the reading. Very helpful to make robot practical. Put 1 for the ideal case.\n" +
                "* Insert the kp, ki, and kd values. Choose your sensor coefficients and input them in space seperated format.\n" +
                "* Insert value for set position. \n" +
                "* The maximum speed of motors is specified in pixels per second.\n" +
                "* The starting position of robot is specified in terms of pixels from the top left corner using X and Y values.\n" +
                "* Distance between motors and distance of sensors array from the motor axis is specified in terms of pixels.\n\n Algorithm:\n" +
                "Initialize I=0,error=0,last_error=0\n" +
                "1. Read all sensors output s0,s1,s3...,sn which can be either 0 or 1. Calculate current Position using\n" +
                "2. if (s0+s1+s2+...+sn>0) then current_position=(s0*b0+s1*b1+s2*b2+..+sn*bn)/(s0+s1+s2+...+sn)\n else current_position=s0*b0+ s1*b1+ s2*b2+...+ sn*bn\n" +
                "Where b0, b1, b2,..., bn are sensor coefficients\n" +
                "3. Find error using, error = set_position- current_position \n" +
                "4. Set I=I+error\n" +
                "5. pid_error = kp*error + ki*I + kd*(error-last_error)\n" +
                "6. Remember current error in last_error variable. last_error = error\n" +
                "7. Set motor speeds: if (pid_error<0) then left_motor=max_speed, right_motor=max_speed+pid_error\n else left_motor=max_speed-pid_error, right_motor=max_speed\n" +
                "8. Limit output speed. if(left_motor>max_speed) then left_motor= max_speed\n" +
                "if(left_motor< -max_speed) then left_motor= -max_speed \n" +
                "if(right_motor> max_speed) then right_motor= max_speed \n" +
                "if(right_motor< -max_speed) then right_motor= -max_speed\n" +
                "9. Keep repeating this in a loop.\n\n" +
                "**Make sure to input all valid values**.\n" +
                "You can drag and rotate robot by touching the screen");

        // The pause flag is set before update() so that the first layout uses the collapsed height
        // and the button reads Resume.
        canvasF.pause=true;
        update();

        // frame is set before init_path() is called.
        canvasF.frame = MainActivity.path;
        canvasF.init_path();

        // Starts true, so the first click of show flips it to false and opens the canvas to half
        // the screen height.
        hide=true;

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide^=true;

                if(hide) {
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 10));
                }
                else {
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
                }
            }
        });

        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress p becomes a speed of 2p, so a bar at 50 gives 100. The value takes
                // effect in the canvas at once, even while it is running.
                canvasF.maxSpeed = progress*2;
                speed_text.setText("Maximum Speed: "+String.valueOf(canvasF.maxSpeed));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        seekprob.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress i becomes a step of 6i+1, so the bar can only give 1, 7, 13 and so on,
                // and never 0. A value typed into the prob box is only checked when play is
                // pressed.
                canvasF.prob = i*6+1;
                prob.setText(String.valueOf(canvasF.prob));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        playP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any parse failure, or a step of 0 that steps%prob would divide by, falls through to
                // the toast and start() is not called. Fields assigned before the failing one keep
                // their new values, but the sensor count goes back to the size of the sensor arrays.
                try {
                    canvasF.frame = bitmap;
                    // The text is parsed twice, once for the zero check and once for the
                    // assignment. A non-number throws here, before any field except frame has
                    // changed.
                    if (Integer.valueOf(prob.getText().toString()) == 0) throw new ArithmeticException();
                    canvasF.prob = Integer.valueOf(prob.getText().toString());
                    canvasF.sensors = Integer.parseInt(senP.getText().toString());
                    canvasF.sDis = Double.valueOf(senDisP.getText().toString());
                    canvasF.L = Double.valueOf(motorDP.getText().toString());
                    canvasF.s = Double.valueOf(motorsensorDP.getText().toString());
                    canvasF.kp = Double.valueOf(Kp.getText().toString());
                    canvasF.ki = Double.valueOf(Ki.getText().toString());
                    canvasF.kd = Double.valueOf(Kd.getText().toString());
                    canvasF.setPosition = Double.valueOf(SetPoint.getText().toString());
                    // Must stay after the sensors assignment, because get_m sizes its result from
                    // canvasF.sensors.
                    canvasF.sensorCoeff = get_m(SenCoeff.getText().toString());
                    // Reached only when every field has parsed. update() then resizes the view
                    // according to whatever pause state start() leaves.
                    canvasF.start();
                    update();
                }catch (Exception e){
                    canvasF.sensors = canvasF.s1.length;
                    Toast toast = Toast.makeText(getApplicationContext(), "Something is Wrong!", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        pauseP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update() runs after pause() so that the label and height follow the flag that
                // pause() leaves.
                canvasF.pause();
                update();
            }
        });

        // The ads SDK is started with an empty callback, and the banner request is sent without
        // waiting for that callback.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView4 = findViewById(R.id.adView4Path);
        AdRequest adRequest4 = new AdRequest.Builder().build();
        mAdView4.loadAd(adRequest4);
    }

    /**
     * Paused gives a strip one fifteenth of the display height and a Resume label; running gives
     * half the height and a Pause label. On a 2400 px tall display that is 160 px versus 1200 px.
     */
    void update(){
        if(canvasF.pause) {
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 15));
            pauseP.setText("Resume");
        }
        else {
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
            pauseP.setText("Pause");
        }
    }

    /**
     * Parses space separated coefficients into an array whose length is always canvasF.sensors:
     * extra tokens are ignored and missing ones stay 0.0. With 5 sensors, "1 2" gives [1, 2, 0, 0,
     * 0]. Because split(" ") keeps empty tokens, "1  2" yields an empty token and Double.valueOf
     * throws, which the play handler catches. A negative sensor count makes the allocation throw.
     */
    double[] get_m(String s){
        String[] s1 = s.split(" ");
        double[] ret = new double[canvasF.sensors];
        for(int i=0; i<Math.min(s1.length, canvasF.sensors); i++){
            ret[i] = Double.valueOf(s1[i]);
        }
        return ret;
    }
}
