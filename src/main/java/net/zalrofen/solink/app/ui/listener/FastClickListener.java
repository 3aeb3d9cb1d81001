/*
 * An OnClickListener base class that passes a click on to onFastClick only when more than interval
 * milliseconds (1000 by default) have passed since the last accepted click.
 */
package net.zalrofen.solink.app.ui.listener;

import android.view.View;

public abstract class FastClickListener implements View.OnClickListener {
    /**
    * 上次点击时间
    */
    private long mLastClickTime;
    //如果两次点击时间差小于interval,该次点击无效，按钮重复时间间隔，单位毫秒，默认1s
    private long interval = 1000L;
    public FastClickListener() {
    }
    public FastClickListener(long interval) {
        this.interval = interval;
    }
    /**
     * The first click always passes because mLastClickTime starts at 0. The time is taken after
     * onFastClick returns, so a slow handler lengthens the blocked window.
     */
    @Override
    public void onClick(View v) {
        //距上次点击已超过时间间隔
        if (System.currentTimeMillis() - mLastClickTime > interval) {
            onFastClick(v);
            //重置上次点击时间
            mLastClickTime = System.currentTimeMillis();
        }
    }
    //抽象OnClick方法
    protected abstract void onFastClick(View v);
}
