/*
 * Check box that holds back check-change callbacks until its state has been set once through
 * setCheckedFirst; clearFirstSet suppresses them again until the next setCheckedFirst. The given
 * listener is never registered directly but wrapped in a gate that reads isFirstSet at callback
 * time. The order set listener, setCheckedFirst, then user changes is what lets changes through.
 */
package net.zalrofen.solink.app.ui.view.usb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

public class StateCheckBox extends CheckBox {

    /**
     * Gate for forwarding; false from construction and after clearFirstSet.
     */
    private boolean isFirstSet = false;

    public StateCheckBox(Context context) {
        super(context);
    }

    public StateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StateCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 首次set
     *
     * @param checked
     */
    public void setCheckedFirst(boolean checked) {
        super.setChecked(checked);
        // Set after super.setChecked, so the change made by this call is not forwarded unless an
        // earlier call already left the flag true.
        isFirstSet = true;
    }

    /**
     * 重新设置状态接收器
     */
    public void clearFirstSet() {
        isFirstSet = false;
        Log.e(getClass().getName(), "clearFirstSet:CheckBox");
    }

    @Override
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Read at delivery, so a listener registered before setCheckedFirst starts
                // receiving as soon as the flag flips.
                if (!isFirstSet) {
                    return;
                }
                Log.e(getClass().getName(), "isFirstSet=" + isFirstSet);
                //重新设置的时候不接收量
                listener.onCheckedChanged(buttonView, isChecked);
            }
        });
    }
}
