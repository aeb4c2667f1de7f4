/*
 * Simulates and draws a two-wheeled robot that follows a track with a row of on/off sensors. The
 * track lives in a bitmap and in a matching boolean grid, and sensors read the grid at their
 * rotated positions. Once start() sets the on flag and clears pause, every onDraw runs ten
 * nextState steps and invalidates again, so the simulation keeps animating. Each step samples the
 * sensors, runs the PID update on every prob-th step and moves the robot by differential-drive
 * kinematics, with wrap-around at the edges. Touch drags the robot or rotates it with two fingers,
 * and pauses it while the fingers are down.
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

public class pidCanvas extends View {
    Paint paint;
    int width;
    int height;
    Bitmap frame;
    /**
     * Indexed [row][column] over the top half of the screen. An entry is true where the track is
     * drawn in gray.
     */
    boolean[][] path;

    /**
     * dt is the time step of one nextState call.
     */
    double x, y, dt, theta, vl, vr, L, s, w;
    int sensors;
    int[] sx,sy;
    boolean on , sout[];

    /**
     * s1 holds each sensor's sideways offset from the centre of the sensor row. sensorCoeff holds
     * the weight that each sensor adds to the position.
     */
    double s1[], sensorCoeff[];
    double I, error, lasterror;

    float startX1, startY1, startX2, startY2;
    double prev_theta;
    boolean move , rotating, wasPaused;

    boolean pause;
    double sDis, maxSpeed;

    String[] logic;
    double[] mL,mR;
    double kp,kd,ki,setPosition;
    String ssout;
    String pathName;
    double position;
    /**
     * Counts nextState calls. The PID output is only recomputed when steps is a multiple of prob.
     */
    int steps ;
    int prob;

    public pidCanvas(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        width = Resources.getSystem().getDisplayMetrics().widthPixels;
        height = Resources.getSystem().getDisplayMetrics().heightPixels;

        // The bitmap and grid cover only half the screen height, and every y coordinate wraps
        // modulo height/2.
        frame = Bitmap.createBitmap(width, height / 2, Bitmap.Config.ARGB_8888);
        path=new boolean[height/2][width];

        x = 100;
        y = 100;
        dt = 0.02;
        theta = -0.0;

        vl = 4.8;
        vr = 5;

        L = 0.0;
        s = 40.0;
        sensors = 5;
        sDis=30.0;
        on = false;
        pause=false;
        ssout="";
        I = 0.0;
        pathName=" ";
        maxSpeed=10;
        position=0.0;
        steps=0;
        prob=1;

        x = width/2;
        y = 100.0;
        paint = new Paint();
        paint.setAntiAlias(true);//enables anti-aliasing
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);//rounds off the edges of the lines
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(15f);
        paint.setTextSize(30);

        s1=new double[sensors];
        sx=new int[sensors];
        sy=new int[sensors];
        sout=new boolean[sensors];

        // Spaces the sensors sDis apart, centred on 0. Five sensors with sDis 30 give
        // -60,-30,0,30,60, and four give -45,-15,15,45.
        if (sensors%2==0){
            s1[0]=-sDis*(sensors/2-1)- sDis/2;
            for (int i=0;i<sensors-1;i++){
                s1[i+1]=s1[i]+sDis;
            }
        }
        else {
            s1[0]=-sDis*(sensors/2);
            for (int i=0;i<sensors-1;i++){
                s1[i+1]=s1[i]+sDis;
            }
        }

        postInvalidate();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawBitmap(frame, 0, 0, paint);//draws the path picture
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        // The robot is drawn as a circle of radius L/2 at its position wrapped into the view.
        canvas.drawCircle((float)(x%width),(float)(y%(height/2)),(float)(L/2),paint);//draw robot body
        paint.setColor(Color.BLACK);
        canvas.drawText("X: " + String.valueOf((int)x),10,100,paint);
        canvas.drawText("Y: " + String.valueOf((int)y),10,150,paint);
        paint.setStrokeWidth(5);

        for (int i=0;i<sensors;i++){
            canvas.drawPoint(sx[i],sy[i],paint);
        }
        // Ten steps per frame advance 0.2 simulated seconds. invalidate() asks for another frame,
        // which keeps the loop going until pause is set or on is cleared.
        if (on && !pause){
            for (int i=0;i<10;i++){
                nextState();
                invalidate();
            }

        }

    }
    /**
     * Redraws a built-in track by name. Any other name rebuilds the grid from pixels of the frame
     * that are exactly Color.GRAY.
     */
    void init_path(){
        if (pathName.equals("Circle")){
            circle();
        }else if (pathName.equals("Rectangle")){
            rectangle();
        }else {
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height / 2; j++) {
                    if (frame.getPixel(i, j) == Color.GRAY) {
                        path[j][i] = true;
                    } else {
                        path[j][i] = false;
                    }
                }
            }
        }

    }

    void start(){
        pause=false;
        // Any other path name leaves the current frame and grid as they are.
        if (pathName.equals("Circle")) {
            circle();
        } else if (pathName.equals("Rectangle")){
            rectangle();
        }

        // Clears the integral and error history and resets heading and wheel speeds. Position and
        // the step counter carry over.
        I=0.0;
        vl=10;vr=10;
        lasterror=0;error=0;
        theta=0;
        s1=new double[sensors];
        sx=new int[sensors];
        sy=new int[sensors];
        sout=new boolean[sensors];

        if (sensors%2==0){
            s1[0]=-sDis*(sensors/2-1)- sDis/2;
            for (int i=0;i<sensors-1;i++){
                s1[i+1]=s1[i]+sDis;
            }
        }
        else {
            s1[0]=-sDis*(sensors/2);
            for (int i=0;i<sensors-1;i++){
                s1[i+1]=s1[i]+sDis;
            }
        }

        on=true;
        invalidate();
    }
    void pause(){
        pause=!pause;
        invalidate();
    }

    /**
     * Takes one simulation step. Sensor readings are refreshed every call, but the wheel speeds
     * only change on sampled steps and are held in between.
     */
    void nextState(){
        getSensorPos();
        if (steps%prob==0) {
            position=0;
            error=0;
            double sum=0;
            for (int i=0;i<sensors;i++){
                position+=sensorCoeff[i]*(sout[i] ? 1:0);
                sum+=(sout[i] ? 1:0);
            }
            // Five sensors weighted -2..2 with the last two on give position 3 and sum 2, so the
            // average is 1.5. With setPosition 0, the error is -1.5. When no sensor is on, the
            // unweighted sum 0 is used.
            if (sum>0){
                error=setPosition-position/sum;
            }else {
                error=setPosition-position;
            }
            I=I+error;
            double pidError=kp*error+ki*I+kd*(error-lasterror);
            lasterror=error;
            // A negative output slows the right wheel and a positive one slows the left. With kp
            // 1, ki and kd 0, an error of -1.5 and maxSpeed 10, the left wheel gets 10 and the
            // right gets 8.5.
            if (pidError<0){
                vl=maxSpeed;
                vr=maxSpeed+pidError;
            }else {
                vl=maxSpeed-pidError;
                vr=maxSpeed;
            }
            // Keeps each wheel within ±maxSpeed, because a large output can push the slowed wheel
            // below -maxSpeed.
            if (vl>maxSpeed){
                vl=maxSpeed;
            }else if (vl< -maxSpeed){
                vl=maxSpeed*-1.0;
            }
            if (vr>maxSpeed){
                vr=maxSpeed;
            }else if (vr<-maxSpeed){
                vr=maxSpeed*-1.0;
            }
        }
        steps++;

        // Forward speed is the wheel average, and the turn rate divides the speed difference by
        // 2L. vl 10, vr 8.5 and L 40 give w = -0.01875.
        double v=(vl+vr)*0.5;
        w=(vr-vl)/(L*2);
        // Adding width or height/2 before the modulo keeps the wrapped coordinate non-negative for
        // any step smaller than the view.
        x=( width + x + dt*Math.cos(theta)*v)%width;
        y=( height/2 + y + dt*Math.sin(theta)*v)%(height/2);
        theta=theta+dt*w;
    }
    /**
     * Places each sensor s pixels ahead of the robot along theta and s1[i] pixels to the side
     * along theta minus 90 degrees. It then reads the track grid under each sensor.
     */
    void getSensorPos(){
        String outs="";
        for (int i=0;i<sensors;i++){
            // The cast to int happens before the modulo, so the index wraps into 0..width-1
            // whenever the offset sum is above -width.
            sx[i]= (int)(width + x + s*Math.cos(theta)+ s1[i]*Math.cos(theta-Math.toRadians(90)))%width;
            sy[i]= (int)(height/2 + y + s*Math.sin(theta)+ s1[i]*Math.sin(theta-Math.toRadians(90)))%(height/2);
            sout[i]=path[sy[i]][sx[i]];
            // ssout ends up as the readings joined as "true"/"false" text.
            outs+=String.valueOf(sout[i]);
        }
        ssout=outs;
    }

    /**
     * Clears the frame to white, then paints a ring centred in the view whose radius lies strictly
     * between width/2-180 and width/2-150. A width of 1080 gives radii 360 to 390.
     */
    void circle(){
        for (int i=0;i<width;i++){
            for (int j=0;j<height/2;j++){
                frame.setPixel(i,j,Color.WHITE);
                path[j][i]=false;
            }
        }
        for (int i=0;i<width;i++){
            for (int j=0;j<height/2;j++){
                double r=Math.pow(i-width/2,2.0) +Math.pow(j-height/4,2.0);
                if (r<Math.pow(width/2-150,2.0)&& r>Math.pow(width/2-180,2.0)){
                    frame.setPixel(i,j,Color.GRAY);
                    path[j][i]=true;
                }
            }
        }
    }
    /**
     * Draws a rectangular band 30 pixels thick, inset 100 pixels from each edge. The top and
     * bottom bands cover rows 100-129 and height/2-130 to height/2-101.
     */
    void rectangle(){
        for (int i=0;i<width;i++){
            for (int j=0;j<height/2;j++){
                frame.setPixel(i,j,Color.WHITE);
                path[j][i]=false;
            }
        }
        for (int i=100;i<width-100;i++){
            for (int j=100;j<130;j++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
            for (int j=height/2-130;j<height/2-100;j++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
        }
        // The left and right bands cover columns 100-129 and width-130 to width-101. Note the
        // swapped loop variables: here i is the row.
        for (int i=100;i<height/2-100;i++){
            for (int j=100;j<130;j++){
                frame.setPixel(j,i,Color.GRAY);
                path[i][j]=true;
            }
            for (int j=width-130;j<width-100;j++){
                frame.setPixel(j,i,Color.GRAY);
                path[i][j]=true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching pauses the simulation. Lifting a finger puts back the pause state from
                // before the touch, so the Pause button's pause stays.
                wasPaused=pause;
                pause=true;
                move = true; rotating= false;
                break;
            // A second finger switches from dragging to rotating and records both touch points and
            // the current heading. wasPaused keeps the value saved on the first finger's down.
            case MotionEvent.ACTION_POINTER_DOWN:
                pause=true;
                rotating = true; move= false;
                prev_theta = theta; // start from current theta
                // grab initial touch points of the two fingers
                startX1 = event.getX(0);
                startX2 = event.getX(1);
                startY1 = event.getY(0);
                startY2 = event.getY(1);
                break;
            case MotionEvent.ACTION_MOVE:
                if (move) {
                    x = eventX;
                    y = eventY;
                    getSensorPos();
                }
                if (rotating) {
                    float sX1 = event.getX(0);
                    float sX2 = event.getX(1);

                    float sY1 = event.getY(0);
                    float sY2 = event.getY(1);
                    // Turns the robot by the change in angle of the line between the two fingers,
                    // measured from when rotation began.
                    theta = prev_theta - angleBtwLines(startX1, startY1, startX2, startY2, sX1, sY1, sX2,
                            sY2);
                    getSensorPos();
                }
                break;

            // Lifting any finger ends both drag and rotate, so the remaining finger does nothing
            // until it is pressed again.
            case MotionEvent.ACTION_POINTER_UP:
                rotating = false;  move= false;pause=wasPaused;
                break;
            case MotionEvent.ACTION_UP:
                rotating = false;  move= false;pause=wasPaused;
                break;
            // Other actions, such as cancel, restore the pause state and return without redrawing.
            default:
                pause=wasPaused;
                rotating = false;  move= false;
                return true;
        }

        invalidate();
        return true;
    }
    // Take in segment start and end x and y
    private float angleBtwLines(float seg1x1, float seg1y1, float seg1x2, float seg1y2,
                                float seg2x1, float seg2y1, float seg2x2, float seg2y2) {

        // Each angle is the direction of the vector from the second point to the first, in
        // radians. The difference is how far the finger line has turned.
        float angle1 = (float) Math.atan2(seg1y1 - seg1y2, seg1x1 - seg1x2);
        float angle2 = (float) Math.atan2(seg2y1 - seg2y2, seg2x1 - seg2x2);

        return angle1 - angle2;
    }
}
