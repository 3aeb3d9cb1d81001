/*
 * Turns raw touch events into direction and tap callbacks. Subclasses override left, right, up,
 * down and ok, which do nothing here. onTouch records where a touch goes down and where it comes
 * up, and fires ok for a short press. It then hands every event to a GestureDetector that calls
 * back into onFling, which fires the direction hooks. Both paths share the x1/y1/x2/y2 fields.
 */
package net.zalrofen.solink.app.ui.listener;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener{
    private int distance = 100;    //滑动的距离

    private int velocity = 200;    //滑动的速度

    private GestureDetector gestureDetector;

    float x1=0,y1=0,x2=0,y2=0;



    public GestureListener(Context context) {

        gestureDetector = new GestureDetector(context, this);

    }



    @Override

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        // Each of the four checks is independent, so a diagonal fling can fire two hooks. For
        // example, a fling 150px left and 150px up, fast on both axes, calls left() and then up().
        if (e1.getX() - e2.getX() > distance && Math.abs(velocityX) > velocity) {

            left();
        }

        if (e2.getX() - e1.getX() > distance && Math.abs(velocityX) > velocity) {

            right();
        }

        if (e1.getY() - e2.getY() > distance && Math.abs(velocityY) > velocity) {

           up();
        }

        if (e2.getY() - e1.getY() > distance && Math.abs(velocityY) > velocity) {

           down();
        }

        return false;

    }
    /**
     * The hooks return false and their results are ignored by both callers.
     */
    public boolean left(){

        return false;
    }
    public boolean right(){

        return false;
    }
    public boolean up(){

        return false;
    }
    public boolean down(){

        return false;
    }
    public boolean ok(){

        return false;
    }
    @Override

    public boolean onTouch(View v, MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_MOVE){

            Log.e("test", "ACTION_MOVE");


        }

        // A press counts as a tap when the finger moves less than 30px on each axis between
        // ACTION_DOWN and ACTION_UP. A 40px drift on either axis suppresses ok().
        if(event.getAction() == MotionEvent.ACTION_UP) {

            Log.e("test", "ACTION_UP");
            x2 = event.getX();
            y2 = event.getY();
            // 判断按下的位置是否为点击，如果是则执行点击事件回调，否则do nothing
            if(Math.abs(x1-x2)<30&& Math.abs(y1-y2)<30){
                ok();
            }

        }

        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            Log.e("test", "ACTION_DOWN");
            x1 = event.getX();
            y1 = event.getY();

        }

        // The detector must see every event, including ACTION_DOWN, for onFling to receive both
        // its start and end events.
        gestureDetector.onTouchEvent(event);//不要删除

        return false;
    }
}
