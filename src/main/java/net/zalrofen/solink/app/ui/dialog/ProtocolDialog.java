/*
 * Shows a modal agreement dialog with a title, body text and two buttons whose labels come from
 * the caller. A line below them makes the user-agreement and privacy-policy names tappable. All
 * texts and the listener are fixed at construction. onCreate makes the dialog non-cancellable,
 * sizes and styles the window, and fills the views, and setupLinkText builds the link line from
 * string resources. Agree and disagree call the listener and then dismiss, while link taps call
 * the listener and leave the dialog open.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.zalrofen.solink.app.R;

public class ProtocolDialog extends Dialog {
    private final String title;
    private final String content;
    private final String agreeText;
    private final String disagreeText;
    /**
     * This must be non-null, because the agree and disagree handlers call it without a check; only
     * the link spans test for null.
     */
    private final ProtocolDialogListener listener;

    public ProtocolDialog(Context context, String title, String content,
                          String agreeText, String disagreeText,
                          ProtocolDialogListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.agreeText = agreeText;
        this.disagreeText = disagreeText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws at runtime,
        // so this order cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.protocol_dialog);
        // Both the back press and outside taps are blocked, so the two buttons are the only way to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false); // 防止点击外部关闭弹窗

        Window window = getWindow();
        if (window != null) {
            // The dialog spans the full screen width (FILL_PARENT equals MATCH_PARENT), and its
            // height wraps the layout.
            window.setLayout(
                    WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // The transparent window background lets the layout draw its own background, and
            // clearing the dim flag leaves the screen behind the dialog undimmed.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        TextView titleTextView = findViewById(R.id.protocol_dialog_title);
        TextView contentTextView = findViewById(R.id.protocol_dialog_content);
        TextView linkTextView = findViewById(R.id.protocol_dialog_link);
        TextView agreeButton = findViewById(R.id.protocol_dialog_agree);
        TextView disagreeButton = findViewById(R.id.protocol_dialog_disagree);

        titleTextView.setText(title);
        contentTextView.setText(content);
        agreeButton.setText(agreeText);
        disagreeButton.setText(disagreeText);

        setupLinkText(linkTextView);

        agreeButton.setOnClickListener(v -> {
            listener.onAgree();
            dismiss();
        });

        disagreeButton.setOnClickListener(v -> {
            listener.onDisagree();
            dismiss();
        });
    }

    /**
     * Formats the agreement_privacy_text resource with the three strings, then searches the result
     * for each one to place a span. indexOf returns the first occurrence, so if a word also
     * appears earlier in the template, the span lands there. If a string is absent from the
     * formatted text, the start is -1 and the guard skips that span.
     */
    private void setupLinkText(TextView textView) {
        String checkText = getContext().getString(R.string.agreement_privacy_Check);
        String agreementText = getContext().getString(R.string.user_agreement);
        String privacyText = getContext().getString(R.string.privacy_policy);
        String fullText = String.format(getContext().getString(R.string.agreement_privacy_text), checkText, agreementText, privacyText);

        SpannableString spannableString = new SpannableString(fullText);

        // Set color for the check text
        int checkStart = fullText.indexOf(checkText);
        // When the text is missing, checkStart is -1, so checkEnd becomes length-1. The start test
        // is what rejects this case, because the end test always passes once the text has been
        // found.
        int checkEnd = checkStart + checkText.length();
        if (checkStart >= 0 && checkEnd <= fullText.length()) {
            spannableString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.black60)), checkStart, checkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set click action for '用户协议'
        int agreementStart = fullText.indexOf(agreementText);
        int agreementEnd = agreementStart + agreementText.length();
        if (agreementStart >= 0 && agreementEnd <= fullText.length()) {
            // The span only responds to taps because setMovementMethod is applied at the end of
            // this method.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onUserAgreementClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // This replaces the default link color and removes the underline that
                    // ClickableSpan would otherwise draw.
                    ds.setColor(getContext().getResources().getColor(R.color.login_privacy_color));
                    ds.setUnderlineText(false);
                }
            }, agreementStart, agreementEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Set click action for '隐私政策'
        int privacyStart = fullText.indexOf(privacyText);
        int privacyEnd = privacyStart + privacyText.length();
        if (privacyStart >= 0 && privacyEnd <= fullText.length()) {
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onPrivacyPolicyClick();
                    }
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getContext().getResources().getColor(R.color.login_privacy_color));
                    ds.setUnderlineText(false);
                }
            }, privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass touches to the ClickableSpans, and
        // the links do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public interface ProtocolDialogListener {
        void onAgree();
        void onDisagree();
        void onUserAgreementClick();
        void onPrivacyPolicyClick();
    }
}
