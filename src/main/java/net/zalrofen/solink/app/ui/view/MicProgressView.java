/*
 * Inflates a progress layout into a ConstraintLayout and forwards integer levels to the
 * multi-colour bar found in it. The constructors call init, and setProgress works only after init
 * has found the bar by its id.
 */
package net.zalrofen.solink.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import net.zalrofen.solink.app.R;
import net.zalrofen.usb.view.eq.MultiColorProgressBar;

public class MicProgressView extends ConstraintLayout {
    private MultiColorProgressBar progressBar;

    public MicProgressView(Context context) {
        super(context);
        init(context);
    }

    public MicProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public MicProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_mic_progress, this, true);

        progressBar = (MultiColorProgressBar) findViewById(R.id.progressBar);
    }


    public void setProgress(int val) {
        // The value is passed through unchanged, with no scaling or clamping here.
        progressBar.setmProgressDb(val);
    }
}
