/*
 * Simulates a two-wheeled line-following robot on a bitmap that covers the full screen width and
 * half its height. The boolean grid `path` mirrors the track pixels, and the robot's sensors read
 * that grid. Each `onDraw` paints the frame, the robot and its sensor points. While the robot is
 * running, `onDraw` also advances ten simulation steps and invalidates the view, so drawing and
 * stepping drive each other. The caller must set `logic`, `mL`, `mR` and `L` before `start()`,
 * since `nextState` reads them. Touch input drags the robot with one finger and rotates it with
 * two.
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

import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.toRadians;

public class simpleCanvas extends View {
    int width = Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    Paint paint;
    Paint paint1;
    Bitmap frame= Bitmap.createBitmap(width,height/2,Bitmap.Config.ARGB_8888);
    boolean[][] path = new boolean[height/2][width];
    /**
     * Position in pixels on the frame, and always wrapped into the frame by `nextState`.
     */
    double x=700, y=300;  // car pos
    double dt=0.02;
    double theta=-0.00,vl=4.8,vr=5,L=0,w;  // speed of left and right wheels
    /**
     * `s` is how far ahead of the robot centre the sensor row sits, along the heading.
     */
    double s=40,prev_theta;  // sensor distance from robot
    double s1[];    //sensor position from the center of s1 = 0
    double mL[],mR[]; // output matrix;
    boolean move,rotating,wasPaused;
    int sensors=2;
    double sDis=35;
    int sx[],sy[];
    float startX1,startY1,startX2,startY2;
    boolean sout[];
    boolean on=false,pause=false;
    String ssout="";
    String logic[];
    double otherLeft=1,otherRight=1,maxSpeed=10;
    String pathName=" ";
    int steps=0,prob=10;
    public simpleCanvas(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The start position set here overrides the field initialisers above.
        x = width /2;y = 100;
        paint =new Paint();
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
        if(sensors%2 == 0){
            // The offsets are centred on zero. With 2 sensors and sDis 35, s1 becomes {-17.5,
            // 17.5}; with 3 sensors it becomes {-35, 0, 35}.
            s1[0] = -sDis * (sensors/2 -1)-sDis/2;
            for(int i=0;i<sensors-1;i++) s1[i+1]=s1[i] + sDis;
        }
        else{
            s1[0] = -sDis * (sensors/2);
            for(int i=0;i<sensors-1;i++) s1[i+1]=s1[i] + sDis;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(frame,0f, 0f,paint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        // The robot is drawn as a circle with a diameter equal to the wheel spacing L.
        canvas.drawCircle((float) (x%width), (float) (y%(height/2)),(float)(L/2),paint);
        paint.setColor(Color.BLACK);
        canvas.drawText("X: "+String.valueOf( (int) x ),10f,100f,paint);
        canvas.drawText("Y: "+String.valueOf( (int) y ),10f,150f,paint);
        paint.setStrokeWidth(5);
        for(int i=0; i<sensors;i++) canvas.drawPoint(sx[i], sy[i], paint);
        if(on==true && pause==false) {
            // `invalidate()` only schedules another `onDraw`, so ten steps are taken per frame and
            // the animation keeps going while running and unpaused.
            for(int i=0;i<10;i++){
                nextState();
                invalidate();
            }
        }
    }

    void init_path(){
        // For the named shapes, the track is redrawn. Otherwise the track is taken from the gray
        // pixels already in `frame`.
        if(pathName.equals("Circle")) circle();
        else if(pathName.equals("Rectangle")) rectangle();
        else {
            for(int i=0;i<width;i++)
                for(int j=0;j<height/2;j++){
                    if(frame.getPixel(i,j)==Color.GRAY) path[j][i]=true;
                    else path[j][i]=false;
                }
        }
    }
    void start(){
        pause=false;
        if(pathName.equals("Circle")) circle();
        else if(pathName.equals("Rectangle")) rectangle();
        theta=0.0;
        // The sensor arrays are rebuilt because `sensors` or `sDis` may have changed since
        // construction.
        s1 = new double[sensors];
        sx = new int[sensors];
        sy = new int[sensors];
        sout = new boolean[sensors];
        if(sensors%2 == 0){
            s1[0] = -sDis * (sensors/2 -1)-sDis/2;
            for(int i=0;i<sensors-1;i++) s1[i+1]=s1[i] + sDis;
        }
        else{
            s1[0] = -sDis * (sensors/2);
            for(int i=0;i<sensors-1;i++) s1[i+1]=s1[i] + sDis;
        }
        on=true;
        invalidate();
    }
    void pause(){
        pause = !pause;
        invalidate();
    }
    void nextState(){
        getSensorPos();
        // Wheel speeds change only once every `prob` steps; the robot keeps its old speeds in
        // between.
        if(steps%prob == 0) {
            // A state that no logic line lists takes the Otherwise speeds.
            vl = otherLeft * maxSpeed;
            vr = otherRight * maxSpeed;
            for (int i = 0; i < mL.length; i++) {
                // When several rows match, the last one wins.
                if (logic[i].equals(ssout)) {
                    vl = mL[i] * maxSpeed;
                    vr = mR[i] * maxSpeed;
                }
            }
        }
        steps++;
        // The turn rate comes from the wheel speed difference. For example, vl=8, vr=10 and L=40
        // give w = 2/80 = 0.025 rad/s, so theta grows by 0.0005 per step.
        w = (vr-vl)/(2*L);
        // Java's `%` keeps the sign of the dividend, so `width` is added first to keep the result
        // non-negative. For example, x=1 moving by -3 with width 1080 gives (1080+1-3)%1080 =
        // 1078.
        x=(width+x+dt*cos(theta)*(vr+vl)*0.5)%width;
        y=(height/2+y+dt*sin(theta)*(vr+vl)*0.5)%(height/2);
        theta += w*dt;
    }
    void getSensorPos(){
        String temp="";
        for(int i=0;i<sensors;i++){
            // Each sensor sits `s` ahead along theta and `s1[i]` sideways along theta minus 90°.
            // The result is wrapped like the robot position and truncated to an int pixel.
            sx[i]=(int)(width+x+s*cos(theta)+s1[i]*cos(theta-toRadians(90)))%width;
            sy[i]=(int)(height/2+y+s*sin(theta)+s1[i]*sin(theta-toRadians(90)))%(height/2);
            sout[i]=path[sy[i]][sx[i]];
            // The bit string is built in the order of increasing `s1`, for example "10".
            // `nextState` compares it with the logic rows.
            temp += String.valueOf((sout[i])?1:0);
        }
        ssout=temp;
    }
    void circle(){
        for(int i=0;i<width;i++)
            for(int j=0;j<height/2;j++) {
                frame.setPixel(i, j, Color.WHITE);
                path[j][i]=false;
            }

        for(int i=0;i<width;i++)
            for(int j=0;j<height/2;j++) {
                // A pixel belongs to the ring when its squared distance from (width/2, height/4)
                // lies between the squared inner and outer radii, width/2-180 and width/2-150.
                // This gives a band 30 px wide.
                double a = pow((i-width/2),2), b = pow((j-height/4),2);
                if (a + b < pow((width / 2 - 150), 2) && a + b > pow((width / 2 - 180), 2)){
                    frame.setPixel(i, j, Color.GRAY);
                    path[j][i]=true;
                }
            }
    }
    void rectangle(){
        for(int i=0;i<width;i++)
            for(int j=0;j<height/2;j++) {
                frame.setPixel(i, j, Color.WHITE);
                path[j][i]=false;
            }

        // Two horizontal bands, 30 px thick, at rows 100–129 and near the bottom edge, spanning
        // columns 100 to width-101.
        for(int i=100;i<width-100;i++)  {
            for(int j=100;j<130;j++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
            for(int j=height/2-130;j<height/2-100;j++){
                frame.setPixel(i,j,Color.GRAY);
                path[j][i]=true;
            }
        }
        // Two vertical bands, 30 px thick, at columns 100–129 and near the right edge. `setPixel`
        // takes (column, row), while `path` takes [row][column].
        for(int i=100;i<height/2-100;i++) {
            for (int j = 100; j < 130; j++) {
                frame.setPixel(j, i, Color.GRAY);
                path[i][j]=true;
            }
            for (int j = width-130; j < width-100; j++) {
                frame.setPixel(j, i, Color.GRAY);
                path[i][j]=true;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // These locals shadow the position fields, so the fields are written through `this`.
        float x=event.getX(), y=event.getY();
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN :
                // Stops stepping while a finger is down, so dragging does not fight the
                // simulation; lifting it restores the pause state from before the touch.
                wasPaused=pause;
                pause=true;
                move = true;
                rotating=false;
                break;
            case MotionEvent.ACTION_MOVE :
                if(move == true) {
                    this.x=x;
                    this.y=y;
                    getSensorPos();
                }
                if(rotating == true){
                    float x1=event.getX(0),x2=event.getX(1),y1=event.getY(0),y2=event.getY(1);
                    // The robot turns by the change in angle of the line joining the two fingers,
                    // measured from the angle it had when the second finger went down.
                    theta=prev_theta - angleBtwLines(startX1,startY1,startX2,startY2,x1,y1,x2,y2);
                    getSensorPos();
                }

                break;
            case MotionEvent.ACTION_UP :
                move=false;
                rotating=false;
                pause=wasPaused;
                break;

            case MotionEvent.ACTION_POINTER_DOWN :
                pause=true;
                rotating=true;
                move=false;
                // The current heading and the first two pointers' positions are saved as the
                // reference for the rotation.
                prev_theta=theta;
                startX1=event.getX(0);startX2=event.getX(1);startY1=event.getY(0);startY2=event.getY(1);
                break;
            case MotionEvent.ACTION_POINTER_UP :
                move=false;
                rotating=false;
                pause=wasPaused;
                break;
            default:
                // any other action resets the touch state without redrawing
                move=false;
                rotating=false;
                pause=wasPaused;
                return true;
        }
        invalidate();

        return true;
    }
    private float angleBtwLines(float fX, float fY, float sX, float sY, float nfX, float nfY, float nsX, float nsY) {
        // Each angle is that of the vector from the second point to the first, in radians.
        float angle1 = (float) Math.atan2((fY - sY), (fX - sX));
        float angle2 = (float) Math.atan2((nfY - nsY), (nfX - nsX));

        return (angle1-angle2);
    }
}
