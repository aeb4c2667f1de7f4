/*
 * Lets the user draw a thick gray line with a finger in the top half of the screen, with undo and
 * redo, and can render the finished strokes onto a white bitmap. Touch events grow the current
 * stroke in path1. On release, that stroke is added both to the paths list and to path, the merged
 * figure that onDraw paints together with path1. undo and redo move strokes between paths and
 * undonePaths and rebuild path from what remains, and apply copies path into bitmap.
 */
package com.tortafen.virtuallinefollower;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class MyCanvas extends View {
    public ArrayList <Path> paths = new ArrayList<>();
    public ArrayList <Path> undonePaths = new ArrayList<>();
    MainActivity main = new MainActivity();
    int width= Resources.getSystem().getDisplayMetrics().widthPixels;
    int height = Resources.getSystem().getDisplayMetrics().heightPixels;
    float strokeWidth = 30;
    Bitmap bitmap;

    Paint paint = new Paint();
    Path path= new Path();
    Path path1 = new Path();

    public MyCanvas(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(Color.RED);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Color and width are set here on every draw, so the red color and 5-pixel width from the
        // constructor never show on screen.
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path, paint);
        canvas.drawPath(path1,paint);
    }
    void apply(){
        // The bitmap spans the screen width and half the screen height, the same area onTouchEvent
        // accepts. Only committed strokes go in, not the one still held in path1.
        bitmap = Bitmap.createBitmap(width,height/2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawPath(path,paint);
    }
    public void undo(){
        if (paths.size() > 0){
            undonePaths.add(paths.remove(paths.size()-1));
            // path is rebuilt from the list rather than having one stroke removed from it. For
            // example, with strokes A, B and C, undo moves C to undonePaths and path becomes A
            // plus B.
            path.reset();
            for(int i=0;i<paths.size(); i++){
                path.addPath(paths.get(i));
            }
            invalidate();
        }
    }
    public void redo(){
        if (undonePaths.size() > 0){
            paths.add(undonePaths.remove(undonePaths.size()-1));
            path.reset();
            for(int i=0;i<paths.size(); i++){
                path.addPath(paths.get(i));
            }
            invalidate();
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x=event.getX(); float y=event.getY();
        // only draw inside the upper half of the screen
        if (y>0 && x>0 && x<width && y<height/2){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    paint.setStrokeWidth(strokeWidth);
                    path1.moveTo(x, y);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A stroke begun outside the area starts where it comes in.
                    if (path1.isEmpty()) path1.moveTo(x, y);
                    else path1.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    // Finishing a new stroke clears the redo history, so redo only works directly
                    // after undo.
                    undonePaths.clear();
                    path.addPath(path1);
                    paths.add(path1);
                    path1 = new Path();
                    break;
                default:
                    return false;
            }
            invalidate();
            return true;
        }else {
            invalidate();
            return true;
        }
    }
}
