/*
 * Bottom sheet that edits one equalizer-style value. The constructor supplies the title and the
 * starting text. The adjust type picks the keyboard, the step size and the limits, and the confirm
 * button hands the parsed float to the listener. onCreate binds the views first and then wires the
 * events, so every handler sees the views already found. For gain, a text watcher clamps typed
 * values to -10..10; the minus and plus buttons step the current value and rewrite the field;
 * close and confirm both dismiss the popup.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

import com.lxj.xpopup.core.BottomPopupView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.Util;

/**
 * Desc: USB编辑对话框
 */
public class USBEditPopup extends BottomPopupView {

    /**
     * Values for adjustType. Any other value gets the unsigned decimal keyboard, and the minus and
     * plus buttons then change nothing but the cursor.
     */
    public static final int ADJUST_TYPE_BAND = 0; // 调整频率
    public static final int ADJUST_TYPE_GAIN = 1; // 调整增益
    public static final int ADJUST_TYPE_Q = 2; // 调整Q值

    private Context context;
    private String title; // 标题
    /**
     * Starting text for the field; initViews reads its length to place the cursor, so it must not
     * be null.
     */
    private String value; // 值
    private int adjustType; // 调整类型
    private OnEditItemListener onEditItemListener; // 点击监听器

    // 控件
    private ImageView ivMinus;
    private EditText etValue;
    private ImageView ivPlus;
    private ImageView ivClose;
    private TextView tvTitle;
    private TextView tvConfirm;

    /**
     * Only stores the arguments; the views are looked up later in onCreate, once the layout
     * exists.
     */
    public USBEditPopup(Context context, String title,  String value, int adjustType, OnEditItemListener onEditItemListener) {
        super(context);
        this.context = context;
        this.title = title;
        this.value = value;
        this.adjustType = adjustType;
        this.onEditItemListener = onEditItemListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_eq_edit;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // initViews must run before initEvent, because the listeners are attached to the views it
        // finds.
        initViews();
        initEvent();
    }

    /**
     *  初始化控件
     */
    private void initViews() {
        ivMinus = findViewById(R.id.ivMinus);
        ivPlus = findViewById(R.id.ivPlus);
        etValue = findViewById(R.id.etValue);
        tvTitle = findViewById(R.id.tvTitle);
        tvConfirm = findViewById(R.id.tvConfirm);
        ivClose = findViewById(R.id.ivClose);

        tvTitle.setText(title);
        etValue.setText(value);
        // Cursor goes to the end so typing appends to the starting value; the next step picks the
        // keyboard: integer digits for band, signed decimal for gain, unsigned decimal for Q and
        // any other type.
        etValue.setSelection(value.length());

        // 输入类型
        etValue.setInputType(adjustType == ADJUST_TYPE_BAND ? InputType.TYPE_CLASS_NUMBER : adjustType == ADJUST_TYPE_GAIN ? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // 导航栏高度
        int navigationHeight = Util.getNavigationBarHeight(getActivity());
        // Adds the navigation bar height to the existing bottom padding so the buttons sit above
        // that bar.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + navigationHeight);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Only gain gets live clamping; band and Q text typed by hand reaches confirm as typed.
        if (adjustType == ADJUST_TYPE_GAIN) {
            etValue.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try {
                        String text = charSequence.toString();
                        // Empty text and a lone minus are skipped so a negative number can be
                        // started; other partial input such as "." or "-." throws and lands in the
                        // empty catch.
                        if (!text.isEmpty() && !text.equals("-")) {
                            float value = Float.parseFloat(text);
                            if (value > 10.0f) {
                                // The watcher is removed while the clamped text is written,
                                // otherwise setText would call onTextChanged again from inside
                                // itself; it is added back afterwards. Example: typing 12 becomes
                                // 10.00.
                                etValue.removeTextChangedListener(this);
                                etValue.setText(String.format(Locale.US, "%.2f", 10.0f));
                                etValue.setSelection(etValue.getText().length());
                                etValue.addTextChangedListener(this);
                            } else if (value < -10.0f) {
                                etValue.removeTextChangedListener(this);
                                // Same for the low bound: -15 becomes -10.00.
                                etValue.setText(String.format(Locale.US, "%.2f", -10.0f));
                                etValue.setSelection(etValue.getText().length());
                                etValue.addTextChangedListener(this);
                            }
                        }
                    } catch (NumberFormatException ignored) {

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }
        ivMinus.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                float value;
                // Text that is not a number, such as empty or "-", makes the button do nothing.
                try {
                    value = Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (adjustType == ADJUST_TYPE_BAND) {
                    // Band steps down by 100, stops at 0 and is shown with no decimals: 1000 gives
                    // 900, 50 gives 0.
                    value -= 100.0f;
                    if (value < 0.0f) {
                        value = 0.0f;
                    }
                    etValue.setText(String.format("%.0f", value));
                } else if (adjustType == ADJUST_TYPE_GAIN) {
                    // Gain steps down by 0.1 to at most -10, shown with two decimals; Locale.US
                    // keeps a dot as the separator so the text parses again. Example: 0.05 gives
                    // -0.05.
                    value -= 0.1f;
                    if (value < -10.0f) {
                        value = -10.0f;
                    }
                    etValue.setText(String.format(Locale.US, "%.2f", value));
                } else if (adjustType == ADJUST_TYPE_Q) {
                    value -= 0.1f;
                    // Q stops at 0.5: 0.55 gives 0.50.
                    if (value < 0.5f) {
                        value = 0.5f;
                    }
                    etValue.setText(String.format(Locale.US, "%.2f", value));
                }
                // Moves the cursor to the end of the rewritten text.
                etValue.setSelection(etValue.getText().length());
            }
        });

        ivPlus.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                float value;
                try {
                    value = Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                if (adjustType == ADJUST_TYPE_BAND) {
                    // Band steps up by 100 and stops at 40000.
                    value += 100.0f;
                    if (value > 40000.0f) {
                        value = 40000.0f;
                    }
                    etValue.setText(String.format("%.0f", value));
                } else if (adjustType == ADJUST_TYPE_GAIN) {
                    // Gain stops at 10, the same bound the text watcher applies to typed input.
                    value += 0.1f;
                    if (value > 10.0f) {
                        value = 10.0f;
                    }
                    etValue.setText(String.format(Locale.US, "%.2f", value));
                } else if (adjustType == ADJUST_TYPE_Q) {
                    // Unlike the minus button, this step sets no bound for Q: 9.95 gives 10.05.
                    value += 0.1f;
                    etValue.setText(String.format(Locale.US, "%.2f", value));
                }
                etValue.setSelection(etValue.getText().length());
            }
        });

        ivClose.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                dismiss();
            }
        });

        tvConfirm.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                float value;
                try {
                    // Unparseable text leaves the popup open and calls nothing.
                    value = Float.parseFloat(etValue.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }
                // The listener is optional; the popup closes after confirm either way.
                if (onEditItemListener != null) {
                    onEditItemListener.onConfirm(value);
                }
                dismiss();
            }
        });
    }

    /**
     *  点击监听器
     */
    public interface OnEditItemListener {
        /**
         * Called once per successful confirm, before the popup is dismissed.
         */
        void onConfirm(float value);
    }
}
