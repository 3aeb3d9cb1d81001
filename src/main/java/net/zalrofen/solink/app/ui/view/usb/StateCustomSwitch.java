/*
 * Same gate as the check box, applied to CustomSwitch. The listener passed in is wrapped so
 * check-change callbacks reach it only while isFirstSet is true, which setCheckedFirst sets and
 * clearFirstSet resets.
 */
package net.zalrofen.solink.app.ui.view.usb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;

import net.zalrofen.solink.app.ui.view.CustomSwitch;

public class StateCustomSwitch extends CustomSwitch {

    private boolean isFirstSet = false;

    public StateCustomSwitch(Context context) {
        super(context);
    }

    public StateCustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateCustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 首次set
     *
     * @param checked
     */
    public void setCheckedFirst(boolean checked) {
        super.setChecked(checked);
        // The flag flips after super.setChecked returns, so any callback fired synchronously
        // during that call is still dropped unless the flag was already true.
        isFirstSet = true;
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // The lambda reads the field on each change, so later setCheckedFirst or clearFirstSet
        // calls also apply to an already registered listener.
        super.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isFirstSet) {
                return;
            }
            Log.e(getClass().getName(), "isFirstSet=" + isFirstSet);
            // 仅在调用setCheckedFirst()之后接收
            listener.onCheckedChanged(buttonView, isChecked);
        });
    }

    /**
     * 重新设置状态接收器
     */
    public void clearFirstSet() {
        isFirstSet = false;
        Log.e(getClass().getName(), "clearFirstSet:StateCustomSwitch");
    }
}
