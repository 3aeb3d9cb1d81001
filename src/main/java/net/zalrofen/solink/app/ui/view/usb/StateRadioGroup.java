/*
 * Radio group whose selection callbacks are dropped until checkFirst has run, and again after
 * clearFirstSet. The listener is wrapped so the gate is checked on every change.
 */
package net.zalrofen.solink.app.ui.view.usb;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RadioGroup;

public class StateRadioGroup extends RadioGroup {

    private boolean isFirstSet = false;

    public StateRadioGroup(Context context) {
        super(context);
    }

    public StateRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 首次set
     */
    public void checkFirst(int id) {
        // check runs before the flag is set, so the initial selection is not reported unless an
        // earlier checkFirst left the flag true.
        check(id);
        isFirstSet = true;
    }

    public void clearFirstSet() {
        isFirstSet = false;
        Log.e(getClass().getName(), "clearFirstSet:StateRadioGroup");
    }

    @Override
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (!isFirstSet) {
                    return;
                }
                Log.e(getClass().getName(), "isFirstSet=" + isFirstSet);
                listener.onCheckedChanged(group, checkedId);
            }
        });
    }
}
