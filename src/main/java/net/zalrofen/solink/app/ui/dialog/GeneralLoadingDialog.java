/*
 * Modal loading dialog that shows a text label and uses the GeneralLoadingStyle theme.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import net.zalrofen.solink.app.R;

public class GeneralLoadingDialog extends Dialog {

    private TextView loadingText;

    public GeneralLoadingDialog(Context context) {
        super(context, R.style.GeneralLoadingStyle);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_general_loading, null);
        setContentView(view);
        loadingText = view.findViewById(R.id.loading_text);

        // With a transparent window background, only the inflated layout is drawn.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The Back key and touches outside the dialog do not close it, so whatever code shows it
        // must also dismiss it.
        setCancelable(false);
    }

    public void setLoadingText(String text) {
        // The label is found in the constructor, so this can be called at any time after
        // construction.
        this.loadingText.setText(text);
    }
}
