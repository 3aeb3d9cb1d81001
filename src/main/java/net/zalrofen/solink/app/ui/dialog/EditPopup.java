/*
 * Bottom sheet for editing one number, with a text field and minus and plus buttons. The
 * constructor sets the title, the starting text and isBand, which chooses between two modes. Band
 * mode steps by 100 within 0 to 40000 and shows whole numbers; the other mode steps by 0.1 within
 * 1 to 20 and shows two decimals. Confirm parses the field, hands the float to OnEditItemListener
 * and then dismisses.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.Util;

import java.util.Locale;

public class EditPopup extends BottomPopupView {

    private Context context;

    private ImageView ivMinus;

    private ImageView ivPlus;

    private EditText etValue;

    private TextView tvTitle;

    private TextView tvConfirm;

    private ImageView ivClose;

    private String title;

    private String value;
    /**
     * Selects integer steps of 100 when true and decimal steps of 0.1 when false, for both the
     * buttons and the keyboard type.
     */
    private boolean isBand;

    private OnEditItemListener onEditItemListener;

    public EditPopup(@NonNull Context context,String title,String value,boolean isBand,OnEditItemListener onEditItemListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.value = value;
        this.isBand = isBand;
        this.onEditItemListener = onEditItemListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        initEvent();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_eq_edit;
    }

    private void initViews() {
        ivMinus = findViewById(R.id.ivMinus);
        ivPlus = findViewById(R.id.ivPlus);
        etValue = findViewById(R.id.etValue);
        tvTitle = findViewById(R.id.tvTitle);
        tvConfirm = findViewById(R.id.tvConfirm);
        ivClose = findViewById(R.id.ivClose);

        tvTitle.setText(title);
        etValue.setText(value);
        // value must be non-null; the cursor is placed after the last character.
        etValue.setSelection(value.length());

        // Band mode leaves out the decimal flag, so the keyboard offers no decimal point there.
        etValue.setInputType(isBand?InputType.TYPE_CLASS_NUMBER:InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        int navigationHeight = Util.getNavigationBarHeight(getActivity());
        // The navigation bar height is added to the bottom padding so the sheet's controls sit
        // above that bar.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom()+navigationHeight);
    }

    private void initEvent(){
        ivMinus.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Empty or non-numeric text leaves the field as it is.
                float currentValue;
                try {
                    currentValue = Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (isBand){
                    // Starting from 50, subtracting 100 gives -50, which is raised to 0 and shown
                    // as "0".
                    float temp = currentValue - 100;
                    if (temp <0){
                        temp = 0;
                    }
                    etValue.setText(String.format("%.0f", temp));
                }else {
                    float temp = currentValue - 0.1f;
                    if (temp < 1) {
                        temp = 1;
                    }
                    // Locale.US keeps a dot as the decimal separator, which Float.parseFloat needs
                    // on the next tap; for example, 1.05 minus 0.1 is 0.95, which is raised to 1
                    // and shown as "1.00".
                    etValue.setText(String.format(Locale.US, "%.2f", temp));
                }
                etValue.setSelection(etValue.getText().length());
            }
        });

        ivPlus.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Text that fails to parse leaves the field unchanged, the same as for the minus
                // button.
                float currentValue;
                try {
                    currentValue = Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (isBand){
                    float temp = currentValue + 100;
                    // For example, 39950 plus 100 gives 40050, which is capped at 40000.
                    if (temp >40000){
                        temp = 40000;
                    }
                    etValue.setText(String.format("%.0f", temp));
                }else {
                    float temp = currentValue + 0.1f;
                    // For example, 19.95 plus 0.1 gives 20.05, which is capped and shown as
                    // "20.00".
                    if (temp > 20) {
                        temp = 20;
                    }
                    etValue.setText(String.format(Locale.US, "%.2f", temp));
                }
                etValue.setSelection(etValue.getText().length());
            }
        });

        ivClose.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Text that fails to parse keeps the popup open and the listener is not called.
                float temp;
                try {
                    temp = Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (onEditItemListener != null) {
                    // The parsed value is passed on as typed; the range limits apply only to the
                    // minus and plus buttons.
                    onEditItemListener.onConfirm(temp);
                }
                dismiss();
            }
        });
    }

    public interface OnEditItemListener{
        void onConfirm(float value);
    }

}
