/*
 * Shows five ready-made tracks in a grid. A tap regenerates the tapped track as a bitmap, stores
 * it in the static MainActivity.path and starts the robot screen chosen by three check boxes.
 * create_path draws each track: it makes a blank bitmap of screen width by half screen height and
 * passes it to one of path1 to path5. The adapter calls create_path for every cell it shows and
 * the click handler calls it again, so the bitmap handed on is a newly drawn one, not the one on
 * screen. The check boxes' click listeners make them behave like a single choice.
 */
package com.tortafen.virtuallinefollower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

public class more_paths extends Activity {
    GridView grid;
    CheckBox simple, feedback, pid;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_paths);

        simple = findViewById(R.id.morepath_simple);
        feedback = findViewById(R.id.morepath_feedback);
        pid = findViewById(R.id.morepath_pid);
        // Simple starts checked, so a tap on a track opens a robot screen until the user unchecks
        // every box.
        simple.setChecked(true);

        GridView gridView = findViewById(R.id.gridview_morepaths);
        // With lastIndex 4 the adapter reports 5 items, positions 0 to 4, which match the five
        // cases in create_path.
        gridView.setAdapter(new ImageAdapter(this,4));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Bitmap bitmap = create_path(position);
                MainActivity.path=bitmap;

                // The boxes are tested in the order simple, feedback, pid. If none is checked, the
                // path is still stored but no screen starts.
                if(simple.isChecked()==true){
                    Intent i = new Intent(getApplicationContext(), simplePath.class);
                    startActivity(i);
                }
                else if(feedback.isChecked()==true){
                    Intent i = new Intent(getApplicationContext(), feedbackPath.class);
                    startActivity(i);
                }
                else if(pid.isChecked()==true){
                    Intent i = new Intent(getApplicationContext(), pidPath.class);
                    startActivity(i);
                }
            }
        });

        simple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checking a box unchecks the other two, but unchecking it changes nothing else,
                // so a state with no box checked is possible.
                if(simple.isChecked()==true){
                    feedback.setChecked(false);
                    pid.setChecked(false);
                }
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(feedback.isChecked()==true){
                    simple.setChecked(false);
                    pid.setChecked(false);
                }
            }
        });

        pid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pid.isChecked()==true){
                    feedback.setChecked(false);
                    simple.setChecked(false);
                }
            }
        });
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        /**
         * Highest position shown; getCount returns one more than this.
         */
        int lastIndex;

        public ImageAdapter(Context c,int lastIndex) {
            mContext = c;
            this.lastIndex = lastIndex;
        }

        public int getCount() {
            return lastIndex + 1;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        // create a new ImageView for each item referenced by the Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // A recycled view keeps the size, scale type and padding it got when first created,
            // and only its bitmap is replaced below.
            if (convertView == null) {
                // if it's not recycled, initialize some attributes
                imageView = new ImageView(mContext);
                imageView.setLayoutParams(new AbsListView.LayoutParams(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels / 2));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setPadding(8, 8, 8, 8);
            } else {
                imageView = (ImageView) convertView;
            }

            // A new bitmap is drawn on every getView call, including each time a cell scrolls back
            // into view.
            Bitmap bitmap = create_path(position);
            imageView.setImageBitmap(bitmap);
            return imageView;
        }
    }

    Bitmap create_path(int i){
        // A new ARGB_8888 bitmap starts fully transparent, and each pathN paints it white first.
        // An index outside 0 to 4 matches no case, so the bitmap is returned undrawn.
        Bitmap bitmap = Bitmap.createBitmap(Resources.getSystem().getDisplayMetrics().widthPixels,Resources.getSystem().getDisplayMetrics().heightPixels / 2, Bitmap.Config.ARGB_8888);
        switch (i){
            case 0:
                bitmap=path1(bitmap);
                break;
            case 1:
                bitmap=path2(bitmap);
                break;
            case 2:
                bitmap=path3(bitmap);
                break;
            case 3:
                bitmap=path4(bitmap);
                break;
            case 4:
                bitmap=path5(bitmap);
                break;
        }
        return bitmap;
    }

    Bitmap path1(Bitmap bitmap){
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(20);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Three joined 20 px gray segments run right along the top, down the middle and right
        // along the bottom. With w 1080 and h 1200, the points are (108,120), (540,120),
        // (540,1080) and (972,1080).
        canvas.drawLine(w*0.1f,h*0.1f,w*0.5f,h*0.1f,paint);
        canvas.drawLine(w*0.5f,h*0.1f,w*0.5f,h*0.9f,paint);
        canvas.drawLine(w*0.5f,h*0.9f,w*0.9f,h*0.9f,paint);

        return bitmap;
    }

    Bitmap path2(Bitmap bitmap){
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(20);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The radius comes from the height alone, so the ring spans 80% of the bitmap height
        // whatever the width.
        canvas.drawCircle(w*0.5f,h*0.5f,h*0.4f,paint);

        // Ten white 50 px spokes drawn from the centre over the ring cut it into ten gray arcs.
        // 360 * i / n is integer arithmetic, and with n 10 it gives exact multiples of 36 degrees.
        // Each spoke ends on an ellipse with semi-axes w/2 and h/2; spoke 0 ends at (0, h/2) on
        // the left edge.
        int n=10;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(50);
        for(int i=0;i<n;i++) {
            double angle = Math.toRadians(360 * i / n);
            canvas.drawLine(w * 0.5f, h * 0.5f, w * 0.5f - (float)Math.cos(angle) * w * 0.5f, h * 0.5f - (float)Math.sin(angle) * h * 0.5f, paint);
        }

        return bitmap;
    }

    Bitmap path3(Bitmap bitmap){
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(20);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // The top segment runs to 0.6w, past the vertical at 0.5w, which leaves a stub 0.1w long
        // to the right of the corner.
        canvas.drawLine(w*0.1f,h*0.1f,w*0.6f,h*0.1f,paint);
        canvas.drawLine(w*0.5f,h*0.1f,w*0.5f,h*0.5f,paint);
        // The middle row is drawn as two pieces, from 0.5w to the right edge and from the left
        // edge to 0.3w, so it has a gap between 0.3w and 0.5w. The lower piece then turns down at
        // 0.3w and runs right to 0.9w.
        canvas.drawLine(w*0.5f,h*0.5f,w*1f,h*0.5f,paint);
        canvas.drawLine(0,h*0.5f,w*0.3f,h*0.5f,paint);
        canvas.drawLine(w*0.3f,h*0.5f,w*0.3f,h*0.9f,paint);
        canvas.drawLine(w*0.3f,h*0.9f,w*0.9f,h*0.9f,paint);

        return bitmap;
    }

    Bitmap path4(Bitmap bitmap){
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(20);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Path path = new Path();
        path.moveTo(w*0.1f,h*0.1f);
        path.quadTo(w*0.5f,h*0.1f,w*0.9f,h*0.5f);
        path.lineTo(w*0.9f,h*0.9f);
        // moveTo starts a second subpath at the curve's start point. The straight top line ends at
        // (0.9w, 0.1h), while the curve ends at (0.9w, 0.5h) and continues down to 0.9h, so the
        // two branches meet only at their shared start.
        path.moveTo(w*0.1f,h*0.1f);
        path.lineTo(w*0.9f,h*0.1f);
        canvas.drawPath(path,paint);

        return bitmap;
    }

    Bitmap path5(Bitmap bitmap){
        int h = bitmap.getHeight();
        int w = bitmap.getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(20);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        // Two vertical and two horizontal lines at 15% and 85% enclose a rectangle, and each line
        // runs on to the bitmap edges.
        canvas.drawLine(w*0.15f,0,w*0.15f,h,paint);
        canvas.drawLine(w*0.85f,0,w*0.85f,h,paint);
        canvas.drawLine(0,h*0.15f,w,h*0.15f,paint);
        canvas.drawLine(0,h*0.85f,w,h*0.85f,paint);

        return bitmap;
    }
}
