/*
 * Simulates a differential-drive line-following robot on a screen-wide, half-screen-tall field and
 * draws it. The path grid `path` marks the track cells, and `frame` is the bitmap it is drawn
 * from; the presets set both, and `init_path` rebuilds the grid from gray pixels. Each `onDraw`
 * while running calls `nextState` ten times. Each step reads the sensors through `getSensorPos`,
 * matches the reading against `logic` to choose motor speeds, and integrates the pose with
 * wrap-around edges. Touch gestures drag or rotate the robot while it is paused. `start` must be
 * called with `logic`, `mL` and `mR` set before running.
 */
package com.tortafen.virtuallinefollower;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class feedbackCanvas extends View {
    /**
     * Screen size in pixels; the simulated world is width by height/2, and `path` is indexed
     * [y][x] to match.
     */
    int width= Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Bitmap frame = Bitmap.createBitmap(width, height/2, Bitmap.Config.ARGB_8888);
    boolean path[][] = new boolean[height/2][width];
    /**
     * Pose (x, y, theta), time step, wheel speeds, turn rate w, wheel spacing L and sensor
     * distance s ahead of the wheel axis.
     */
    double x=700,y=300,dt=0.02,theta=-0,vl=4.8,vr=5,w,L=0,s=40;
    double maxSpeed=10;
    double mL[];
    double mR[];
    Paint paint;
    /**
     * Pixel position and on-track flag of each sensor, refreshed by getSensorPos.
     */
    int[] sx,sy;
    boolean[] sout;
    int sensors=3;
    double sDis=35;
    double s1[];
    boolean on = false, pause=false;
    int steps=0;
    String ssout="";
    String pathName=" ", logic[];
    /**
     * Motor speeds are re-chosen only every prob steps; steps counts steps since the view was
     * created.
     */
    int prob=10;
    float startX1, startX2, startY1, startY2;
    double prev_theta;
    boolean rotating;
    boolean move,wasPaused;

    public feedbackCanvas(Context context, AttributeSet attrs) {
        super(context,attrs);
        x=width/2;
        y=100;
        paint= new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15);
        paint.setTextSize(30);
        s1 = new double[sensors];
        sx = new int[sensors];
        sy = new int[sensors];
        sout = new boolean[sensors];
        // lateral sensor offsets, spaced sDis apart and centred on the robot axis
        if(sensors%2==0) {
            // Even count, e.g. 4 sensors 35 apart: first offset -35*1-17.5 = -52.5, then -17.5,
            // 17.5, 52.5.
            s1[0] = -sDis * (sensors / 2 - 1) - sDis / 2;
            for (int i = 0; i < sensors - 1; i++) {
                s1[i + 1] = s1[i] + sDis;
            }
        }
        else{
            // Odd count, e.g. 3 sensors: -35*1 = -35, then 0 and 35, so the middle sensor sits on
            // the axis.
            s1[0] = -sDis * (sensors / 2);
            for (int i = 0; i < sensors - 1; i++) {
                s1[i + 1] = s1[i] + sDis;
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(frame,0,0,paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        // The robot is drawn as a circle whose diameter is the wheel spacing L.
        canvas.drawCircle((float)(x%(width)),(float) (y%(height/2)), (float)(L/2), paint);
        paint.setColor(Color.BLACK);
        canvas.drawText("X: "+String.valueOf((int)x),10,100,paint);
        canvas.drawText("Y: "+String.valueOf((int)y),10,150,paint);
        paint.setStrokeWidth(5);
        for (int i=0;i<sensors;i++){
            canvas.drawPoint(sx[i],sy[i],paint);
        }
        if(on && !pause){
            // Ten simulation steps per frame; invalidate keeps frames coming while running and not
            // paused.
            for (int i=0;i<10;i++) {
                nextState();
                invalidate();
            }
        }

    }


    /**
     * Presets redraw both the bitmap and the grid. Any other name scans `frame`, marking only
     * pixels exactly equal to Color.GRAY as track.
     */
    void init_path(){
        if(pathName.equals("Circle")){
            circle();
        }
        else if(pathName.equals("Rectangle")){
            rectangle();
        }
        else{
            for(int i=0;i<width;i++) {
                for (int j = 0; j < height / 2; j++) {
                    if(frame.getPixel(i,j)==Color.GRAY){
                        path[j][i]=true;
                    }
                    else{
                        path[j][i]=false;
                    }
                }
            }
        }
    }
    /**
     * x and y are kept, so a dragged start position survives, while heading resets to 0 and the
     * sensor arrays are rebuilt for the current `sensors` and `sDis`.
     */
    void start(){
        pause=false;
        if(pathName.equals("Circle")){
            circle();
        }
        else if(pathName.equals("Rectangle")){
            rectangle();
        }
        theta=0;
        s1 = new double[sensors];
        sx = new int[sensors];
        sy = new int[sensors];
        sout = new boolean[sensors];
        if(sensors%2==0) {
            s1[0] = -sDis * (sensors / 2 - 1) - sDis / 2;
            for (int i = 0; i < sensors - 1; i++) {
                s1[i + 1] = s1[i] + sDis;
            }
        }
        else{
            s1[0] = -sDis * (sensors / 2);
            for (int i = 0; i < sensors - 1; i++) {
                s1[i + 1] = s1[i] + sDis;
            }
        }
        on=true;
        invalidate();
    }

    void pause(){
        pause=!pause;
        invalidate();
    }

    void nextState(){
        getSensorPos();
        // When no `logic` line equals the reading, vl and vr keep their last values, so the robot
        // repeats its previous action.
        if(steps%prob==0){
            for(int i=0;i<mL.length;i++){
                if(logic[i].equals(ssout)){
                    vl=mL[i]*maxSpeed;
                    vr=mR[i]*maxSpeed;
                }
            }
        }
        steps++;
        // u is the mean wheel speed and w the turn rate from the speed difference; e.g. vl=4.8,
        // vr=5, L=40 gives w=0.2/80=0.0025 rad/s.
        double u=(vl+vr)*0.5;
        w=(vr-vl)/(2*L);
        // Adding width before the modulo keeps x non-negative after a small backward step: x=5
        // moving -10 gives width-5.
        x = (width+x+(dt)*Math.cos(theta)*u)%width;
        y = (height/2+y+(dt)*Math.sin(theta)*u)%(height/2);
        theta=theta+w*dt;
    }

    void getSensorPos(){
        String reading="";
        for(int i=0;i<sensors;i++) {
            // Each sensor is s ahead along the heading plus s1[i] along the direction theta-90°.
            // Adding the field size before casting and taking the modulo wraps the point inside
            // the grid.
            sx[i] =(int)(width+ x+ s * Math.cos(theta) + s1[i] * Math.cos(theta - Math.toRadians(90)))%width;
            sy[i] = (int)(height/2+y+ s * Math.sin(theta) + s1[i] * Math.sin(theta - Math.toRadians(90)))%(height/2);
            sout[i] = path[sy[i]][sx[i]];
            // Character i of the reading belongs to s1[i], from the most negative offset up, e.g.
            // "010" when only the middle of three is on track.
            reading = reading + (sout[i] ? "1" : "0");
        }
        ssout = reading;
    }


    void circle(){
        for(int i=0;i<width;i++){
            for(int j=0;j<height/2;j++){
                frame.setPixel(i,j,Color.WHITE);
                path[j][i]=false;
            }
        }

        for(int i=0;i<width;i++){
            for(int j=0;j<height/2;j++){
                // `a` is the squared distance from the field centre. The ring between radii
                // width/2-180 and width/2-150 becomes track; for width 1080 that is 360 to 390.
                double a=Math.pow(i-width/2,2)+Math.pow(j-height/4,2);
                if(a<Math.pow(width/2-150,2) && a>Math.pow(width/2-180,2)) {
                    frame.setPixel(i, j, Color.GRAY);
                    path[j][i] = true;
                }
            }
        }
    }

    void rectangle(){
        for(int i=0;i<width;i++){
            for(int j=0;j<height/2;j++){
                frame.setPixel(i,j,Color.WHITE);
                path[j][i]=false;
            }
        }
        // Top and bottom bands 30 pixels thick, inset 100 pixels from the edges.
        for(int i=100;i<width-100;i++){
            for(int j=100;j<130;j++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
            for(int j=height/2-130;j<height/2-100;j++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
        }

        // Left and right bands join the top and bottom ones into a closed rectangle.
        for(int j=100;j<height/2-100;j++){
            for(int i=100;i<130;i++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
            for(int i=width-130;i<width-100;i++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The pause state is saved and the simulation paused so the drag does not fight
                // the stepping.
                wasPaused=pause;
                pause=true;
                move=true;
                rotating=false;
                break ;
            case MotionEvent.ACTION_POINTER_DOWN:
                pause=true;
                rotating = true;
                move = false;
                // A second finger switches to rotation, recording the heading and both finger
                // positions as the reference.
                prev_theta=theta;
                startX1 = event.getX(0);
                startX2 = event.getX(1);
                startY1 = event.getY(0);
                startY2 = event.getY(1);
                break ;

            case MotionEvent.ACTION_MOVE:
                if(move) {
                    // The robot centre jumps to the finger, and the sensors are recomputed so they
                    // are drawn in their new place.
                    x = eventX;
                    y = eventY;
                    getSensorPos();
                }
                if(rotating) {
                    float stopX1 = event.getX(0);
                    float stopX2 = event.getX(1);
                    float stopY1 = event.getY(0);
                    float stopY2 = event.getY(1);
                    // Heading becomes the start heading minus how far the line between the two
                    // fingers has turned since the second finger landed.
                    theta =prev_theta- angleBtwLines(startX1, startY1, startX2, startY2, stopX1, stopY1, stopX2, stopY2);
                    getSensorPos();
                }
                break;
            // Lifting any finger ends the gesture and puts back the pause state from before it, so
            // a run paused with the Pause button stays paused.
            case MotionEvent.ACTION_UP:
                rotating = false;
                move= false;
                pause=wasPaused;
                break ;

            case MotionEvent.ACTION_POINTER_UP:
                rotating = false;
                move= false;
                pause=wasPaused;
                break ;

            default:
                rotating = false;
                move= false;
                pause=wasPaused;
        }
        invalidate();
        return true;
    }
    private float angleBtwLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {

        // Each angle is that of the vector from the second point to the first; the difference is
        // not wrapped into ±π.
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));

        return (angle1-angle2);
    }
}
