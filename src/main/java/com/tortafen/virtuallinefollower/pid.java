/*
 * Runs the PID line-follower screen: it reads the robot, sensor and gain settings from text fields
 * into the shared pidCanvas fields, then lets the canvas simulate and draw. onCreate loads the
 * field values once, draws the sensors in place and starts paused. Play reads every field again
 * and calls start(), and Pause toggles the canvas pause flag. After each of these, update()
 * resizes the canvas and relabels the pause button to match that flag. Two seek bars write maximum
 * speed and the sampling interval straight into the canvas while it runs.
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

public class pid extends AppCompatActivity {
    pidCanvas canvasF;
    Button playP, pauseP;
    EditText senP, senDisP, motorDP, motorsensorDP, Kp, Ki, Kd, SenCoeff, SetPoint, prob;
    ImageButton show;

    private RadioGroup radioGroup;
    private RadioButton radioButton;

    SeekBar seekprob, speed;
    TextView pidText, speed_text;
    /**
     * Starts true, so the first tap on the show button gives the canvas half the screen height.
     * Each later tap switches between a tenth and a half of the screen height.
     */
    boolean hide;
    private AdView mAdView4;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pid);

        canvasF = findViewById(R.id.viewP);
        // Half the screen height matches the bitmap and path grid that pidCanvas builds, so the
        // whole track fits in the view.
        canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));

        playP = findViewById(R.id.startP);
        pauseP = findViewById(R.id.pauseP);

        senP = findViewById(R.id.sensorsP);
        senDisP = findViewById(R.id.sensorDisP);
        show = findViewById(R.id.imageButton_pid);

        motorDP = findViewById(R.id.motorDisP);
        motorsensorDP = findViewById(R.id.motorsensorP);
        radioGroup = findViewById(R.id.radioGroupP);

        Kp = findViewById(R.id.kp);
        Ki = findViewById(R.id.ki);
        Kd = findViewById(R.id.kd);
        SenCoeff = findViewById(R.id.senCoeff);
        SetPoint = findViewById(R.id.setPoint);
        prob = findViewById(R.id.editText_pidprob);
        seekprob = findViewById(R.id.seekBar_pidprob);
        speed = findViewById(R.id.seekBar_pidspeed);
        speed_text = findViewById(R.id.pid_speedtext);
        speed_text.setText("Maximum Speed: " + String.valueOf(canvasF.maxSpeed));
        // The listener is attached later, so this call leaves maxSpeed at its default. Once the
        // bar is moved, speed becomes progress*2, so the bar starts at half the speed.
        speed.setProgress((int)canvasF.maxSpeed / 2);


        pidText = findViewById(R.id.pidText);


        // Shows the canvas default of 1, meaning every time step takes a sensor reading.
        prob.setText(String.valueOf(canvasF.prob));
        pidText.setText("Brief explanation:\n" +
                "* In this App you can select a path that robot follows to be circle or rectangle.\n" +
                "* The start button initializes all values mentioned and starts the robot.\n" +
                "* PLAY/PAUSE button pauses the robot and no effect on parameters take place. \n" +
                "* step/x step: This lets you adjust after how many time steps sensor takes the reading. Very helpful to make robot practical. Put 1 for the ideal case.\n" +
                "* The number of sensors and the distance between consecutive sensors can be changed.\n" +
                "* Insert the kp, ki, and kd values. Choose your sensor coefficients and input them in space seperated format.\n" +
                "* Insert value for set position. \n" +
                "* The maximum speed of motors is specified in pixels per second.\n" +
                "* The starting position of robot is specified in terms of pixels from the top left corner using X and Y values.\n" +
                "* Distance between motors and distance of sensors array from the motor axis is specified in terms of pixels.\n" +
                "\n" +
                " Algorithm:\n" +
                "Initialize I=0,error=0,last_error=0\n" +
                "1. Read all sensors output s0,s1,s3...,sn which can be either 0 or 1. Calculate current Position using\n" +
                "2. if (s0+s1+s2+...+sn>0) then current_position=(s0*b0+s1*b1+s2*b2+..+sn*bn)/(s0+s1+s2+...+sn)\n" +
                " else current_position=s0*b0+ s1*b1+ s2*b2+...+ sn*bn\n" +
                "Where b0, b1, b2,..., bn are sensor coefficients\n" +
                "3. Find error using, error = set_position- current_position \n" +
                "4. Set I=I+error\n" +
                "5. pid_error = kp*error + ki*I + kd*(error-last_error)\n" +
                "6. Remember current error in last_error variable. last_error = error\n" +
                "7. Set motor speeds: if (pid_error<0) then left_motor=max_speed, right_motor=max_speed+pid_error\n" +
                " else left_motor=max_speed-pid_error, right_motor=max_speed\n" +
                "8. Limit output speed. if(left_motor>max_speed) then left_motor= max_speed\n" +
                "if(left_motor< -max_speed) then left_motor= -max_speed \n" +
                "if(right_motor> max_speed) then right_motor= max_speed \n" +
                "if(right_motor< -max_speed) then right_motor= -max_speed\n" +
                "9. Keep repeating this in a loop.\n" +
                "\n" +
                "**Make sure to input all valid values**.\n" +
                "You can drag and rotate robot by touching the screen");

        radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
        canvasF.pathName = radioButton.getText().toString();

        // The sensor count must be set before get_m is called below, because get_m sizes the
        // coefficient array from canvasF.sensors.
        canvasF.sensors = Integer.parseInt(senP.getText().toString());
        canvasF.sDis = Double.valueOf(senDisP.getText().toString());

        canvasF.L = Double.valueOf(motorDP.getText().toString());
        canvasF.s = Double.valueOf(motorsensorDP.getText().toString());

        canvasF.kp = Double.valueOf(Kp.getText().toString());
        canvasF.ki = Double.valueOf(Ki.getText().toString());
        canvasF.kd = Double.valueOf(Kd.getText().toString());

        canvasF.setPosition = Double.valueOf(SetPoint.getText().toString());
        canvasF.sensorCoeff = get_m(SenCoeff.getText().toString());

        // Computes the sensor points and readings so the first frame shows them. The sensor arrays
        // still come from the constructor's default count here, because only start() reallocates
        // them.
        canvasF.getSensorPos();
        canvasF.invalidate();
        // With pause set, update() below shrinks the canvas to a fifteenth of the screen height
        // and labels the button "Resume".
        canvasF.pause=true;
        update();

        hide=true;
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide=!hide;
                if (hide) {
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 10));
                } else {
                    canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
                }
            }
        });

        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Speed is twice the bar position, so progress 25 gives a maximum speed of 50. The
                // canvas reads it on its next sampled step.
                canvasF.maxSpeed=progress*2;
                speed_text.setText("Maximum Speed: " + String.valueOf(canvasF.maxSpeed));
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
                // Maps progress p to 6p+1, so 0 gives 1 and 3 gives 19. The value is never 0, so
                // steps%prob in the canvas stays defined.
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


        playP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parse failure or a step of 0, which steps%prob would divide by, shows the toast
                // and skips start(). Fields assigned before the failing line keep their new values,
                // but the sensor count goes back to the size of the sensor arrays.
                try {
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    radioButton = findViewById(selectedId);
                    canvasF.pathName = radioButton.getText().toString();

                    if (Integer.valueOf(prob.getText().toString()) == 0) throw new ArithmeticException();
                    canvasF.prob=Integer.valueOf(prob.getText().toString());

                    // Parsed before the coefficients so that get_m below builds an array that
                    // matches the new sensor count.
                    canvasF.sensors = Integer.parseInt(senP.getText().toString());
                    canvasF.sDis = Double.valueOf(senDisP.getText().toString());

                    canvasF.L = Double.valueOf(motorDP.getText().toString());
                    canvasF.s = Double.valueOf(motorsensorDP.getText().toString());

                    canvasF.kp = Double.valueOf(Kp.getText().toString());
                    canvasF.ki = Double.valueOf(Ki.getText().toString());
                    canvasF.kd = Double.valueOf(Kd.getText().toString());

                    canvasF.setPosition = Double.valueOf(SetPoint.getText().toString());
                    canvasF.sensorCoeff = get_m(SenCoeff.getText().toString());

                    // start() clears pause, redraws a Circle or Rectangle track and reallocates
                    // the sensor arrays for the new count. update() then restores the half-height
                    // canvas.
                    canvasF.start();
                    update();

                } catch (Exception e) {
                    canvasF.sensors = canvasF.s1.length;
                    Toast.makeText(getApplicationContext(), "Something is Wrong!", Toast.LENGTH_LONG).show();
                }

            }
        });

        pauseP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the canvas pause flag. update() then resizes the view and swaps the
                // button label between "Pause" and "Resume".
                canvasF.pause();
                update();
            }
        });

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load an ad into the AdMob banner view.
        mAdView4 = findViewById(R.id.adView4);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView4.loadAd(adRequest);


    }

    /**
     * Reads the pause flag after the canvas has changed it. A paused canvas gets a fifteenth of
     * the screen height and a "Resume" label, and a running one gets half the height and a "Pause"
     * label.
     */
    void update() {
        if (canvasF.pause) {
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 15));
            pauseP.setText("Resume");

        } else {
            canvasF.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels / 2));
            pauseP.setText("Pause");

        }

    }
    /**
     * Parses space-separated sensor coefficients into an array of length canvasF.sensors. Extra
     * tokens are ignored and missing ones stay 0.0. A double space gives an empty token, and
     * Double.valueOf then throws NumberFormatException.
     */
    double[] get_m(String s){
        String[] str=s.split(" ");
        double d[]=new double[canvasF.sensors];
        // With 5 sensors, "-2 -1 0 1 2" gives [-2,-1,0,1,2] and "1 2" gives [1,2,0,0,0]. With 3
        // sensors, "-2 -1 0 1 2" gives [-2,-1,0].
        for (int i=0;i<Math.min(str.length,canvasF.sensors);i++){
            d[i]=Double.valueOf(str[i]);
        }
        return d;
    }

}
