/*
 * Shows a non-cancelable two-button alert whose title, message, button labels and optional icon
 * come from an AlertParams object, and passes button taps to optional callbacks. The caller sets
 * the params and listeners on the instance before it is shown. onCreateView then inflates the
 * layout, initView copies the params into the views, and initEvent wires the clicks. Either button
 * dismisses the dialog before its callback runs, so a callback that opens another dialog does so
 * after this one is gone.
 */
package net.zalrofen.solink.app.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import net.zalrofen.solink.app.R;

/**
 * Description: <通用提示弹窗>
 */
public class AlertFragment extends DialogFragment {


    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;
    private ImageView ivIcon;
    private TextView tvTitle,tvMessage,tvPositive,tvNegative;
    /**
     * Read only in initView, so a value set after the view is created does not change the shown
     * text.
     */
    private AlertParams alertParams;

    public AlertFragment() {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_alert_fragment, container, false);
        initView(view);
        initEvent();
        return view;
    }

    private void initView(View view) {
        tvTitle = view.findViewById(R.id.alertTitle);
        tvMessage =  view.findViewById(R.id.message);
        ivIcon = view.findViewById(R.id.iv_icon);
        tvNegative = view.findViewById(R.id.negative);
        tvPositive = view.findViewById(R.id.positive);
        // Turning off cancelable means the back key and outside taps do not close the dialog; only
        // the two buttons dismiss it.
        setCancelable(false);

        // Without params, the layout's own texts and image stay as they are.
        if(alertParams != null){
            tvTitle.setText(alertParams.getTitle());
            tvMessage.setText(alertParams.getMessage());
            tvPositive.setText(alertParams.getPositive());
            tvNegative.setText(alertParams.getNegative());
            // Zero means no icon was chosen, so the layout's image is kept; any other value is
            // passed to setImageResource as a drawable resource id.
            if(alertParams.iconResource != 0){
                ivIcon.setImageResource(alertParams.iconResource);
            }
        }
    }

    private void initEvent() {
        tvNegative.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Dismiss comes first. With no listener set, the button simply closes the dialog.
                dismiss();
                if(onNegativeClickListener != null){
                    onNegativeClickListener.onClick();
                }
            }
        });

        tvPositive.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
                if(onPositiveClickListener != null){
                    onPositiveClickListener.onClick();
                }
            }
        });
    }


    public AlertParams getAlertParams() {
        return alertParams;
    }

    public void setAlertParams(AlertParams alertParams) {
        this.alertParams = alertParams;
    }

    public static class AlertParams{
        private String title;
        private int iconResource;
        private String message;
        private String negative;
        private String positive;
        {
            title = "提示";
            negative = "返回";
            positive = "确定";
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getIconResource() {
            return iconResource;
        }

        public void setIconResource(int iconResource) {
            this.iconResource = iconResource;
        }

        public String getNegative() {
            return negative;
        }

        public void setNegative(String negative) {
            this.negative = negative;
        }

        public String getPositive() {
            return positive;
        }

        public void setPositive(String positive) {
            this.positive = positive;
        }

    }

    public OnPositiveClickListener getOnPositiveClickListener() {
        return onPositiveClickListener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener onPositiveClickListener) {
        this.onPositiveClickListener = onPositiveClickListener;
    }

    public OnNegativeClickListener getOnNegativeClickListener() {
        return onNegativeClickListener;
    }

    public void setOnNegativeClickListener(OnNegativeClickListener onNegativeClickListener) {
        this.onNegativeClickListener = onNegativeClickListener;
    }

    /**
     * Neither callback takes arguments; the caller can tell which button was tapped only by which
     * listener fired.
     */
    public interface OnPositiveClickListener {
        void onClick();
    }

    public interface OnNegativeClickListener {
        void onClick();
    }
}
