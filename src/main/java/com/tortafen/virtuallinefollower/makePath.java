/*
 * Lets the user draw a track on a MyCanvas view and hands the result to one of three robot
 * screens. The Go button calls canvas.apply(), stores canvas.bitmap in the static
 * MainActivity.path and starts simplePath, feedbackPath or pidPath according to the label of the
 * checked radio button; no extra is put on the Intent, so the bitmap travels only through that
 * static field. Clear, undo, redo and the seek bar change the canvas state directly and then call
 * invalidate so the view redraws. A banner ad is requested at the end of setup.
 */
package com.tortafen.virtuallinefollower;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class makePath extends AppCompatActivity {
    MyCanvas canvas;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    Button go, clear;
    ImageButton undo, redo;
    SeekBar seek;
    TextView width;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.makepath);

        radioGroup = findViewById(R.id.radioGroupMakePath);
        go = findViewById(R.id.buttonPath);
        clear = findViewById(R.id.clear_makepath);
        undo = findViewById(R.id.imageButton_undo);
        redo = findViewById(R.id.imageButton_redo);
        seek = findViewById(R.id.seekBar_makepath);
        width = findViewById(R.id.textView_makepath);
        canvas = findViewById(R.id.makePathCanvas);
        // The canvas gets the full screen width and half the screen height, the same size that
        // more_paths uses for its ready-made track bitmaps.
        canvas.setLayoutParams(new LinearLayout.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels / 2));
        width.setText(String.valueOf(canvas.strokeWidth));
        // The seek bar listener is attached only further down, so this initial setProgress call
        // does not run onProgressChanged.
        seek.setProgress((int)canvas.strokeWidth);

        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selectedId = radioGroup.getCheckedRadioButtonId();
                radioButton = findViewById(selectedId);
                // The choice is matched by the button's visible text, so the three strings below
                // must equal the radio labels in the layout exactly; a label that matches none of
                // them starts no activity.
                String radiochoice = radioButton.getText().toString();
                // apply() runs first, and canvas.bitmap is read only after it returns.
                canvas.apply();
                MainActivity.path=canvas.bitmap;

                if(radiochoice.equals("Simple Robot")){
                    Intent i = new Intent(getApplicationContext(), simplePath.class);
                    startActivity(i);
                }

                if(radiochoice.equals("Feedback Robot")){
                    Intent i = new Intent(getApplicationContext(), feedbackPath.class);
                    startActivity(i);
                }

                if(radiochoice.equals("PID Robot")){
                    Intent i = new Intent(getApplicationContext(), pidPath.class);
                    startActivity(i);
                }
            }
        });

        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the drawn and the undone lists are emptied, so redo cannot bring back
                // strokes removed by Clear; the path being drawn is reset as well.
                canvas.paths.clear();
                canvas.undonePaths.clear();
                canvas.path.reset();
                canvas.invalidate();
            }
        });

        undo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvas.undo();
                canvas.invalidate();
            }
        });

        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                canvas.redo();
                canvas.invalidate();
            }
        });

        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress starts at 0, so the width is offset by one: progress 0 gives width 1
                // and progress 19 gives 20, so a width of 0 is never set here.
                canvas.strokeWidth=i+1;
                width.setText(String.valueOf(canvas.strokeWidth));
                canvas.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The completion listener ignores the status, and the ad request below is built and loaded
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        mAdView = findViewById(R.id.adView5);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
