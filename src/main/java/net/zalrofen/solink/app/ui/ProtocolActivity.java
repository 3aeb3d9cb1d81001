/*
 * Shows the user agreement or the privacy policy, picked by the "TYPE" extra, in a custom web view
 * loaded from the app's assets, and keeps the button row hidden until the reader reaches the end.
 * Two scroll listeners, one on the web view and one on the ScrollView, follow the same rule: once
 * the bottom is reached they make the button row visible, and nothing hides it again. The row's
 * button closes the screen with finish(), while the back area goes through onBackPressed().
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.view.ScrollChangeLisWebView;

public class ProtocolActivity extends BaseActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnKnow;
    private LinearLayout llBack;
    private LinearLayout llButton;
    private ScrollView scrollView;
    private ScrollChangeLisWebView mcWebViewScroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tintManager.setStatusBarTintResource(R.color.common_top);//通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_protocol);

        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        btnKnow = findViewById(R.id.btnKnow);
        llBack = findViewById(R.id.ll_back);
        llButton = findViewById(R.id.llButton);
        scrollView = findViewById(R.id.scrollView);

        mcWebViewScroll = findViewById(R.id.mc_webview);
        mcWebViewScroll.setOnCustomScrollChangeListener(new ScrollChangeLisWebView.ScrollInterface() {
            @Override
            public void onSChanged(int l, int t, int oldl, int oldt) {
                // The rendered content height is getContentHeight() times getScale(); subtracting
                // the visible height and the scroll offset leaves the pixels still below the view.
                // For example, content of 1000 at scale 2 is 2000, and a view of 800 scrolled to
                // 1195 leaves 5, which is under 10, so the row appears.
                if (((mcWebViewScroll.getContentHeight() * mcWebViewScroll.getScale()) - (mcWebViewScroll.getHeight() + mcWebViewScroll.getScrollY())) < 10 && llButton.getVisibility() != View.VISIBLE) {
                    llButton.setVisibility(View.VISIBLE);
                }
            }
        });

        // Any value other than "user" or "privacy", including a missing extra, loads no page and
        // leaves the title visible.
        String type = getIntent().getStringExtra("TYPE");
        if ("user".equals(type)) {
            tvTitle.setVisibility(View.GONE);
            mcWebViewScroll.loadUrl("file:///android_asset/user-agreement.html");
        } else if ("privacy".equals(type)) {
            tvTitle.setVisibility(View.GONE);
            mcWebViewScroll.loadUrl("file:///android_asset/privacy-policy.html");
        }

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 获取 ScrollView 的子 View
                View contentView = scrollView.getChildAt(0);
                // The bottom is reached when scrollY equals the child height minus the ScrollView
                // height, for example 3000 − 1200 = 1800; the >= also covers scrolling past that
                // point.
                if (contentView != null) {
                    // 如果滚动到底部了，就认为“阅读完毕”
                    if (scrollY >= contentView.getMeasuredHeight() - scrollView.getMeasuredHeight()) {
                        // 用户滑动到了底部
                        if (llButton.getVisibility() != View.VISIBLE) {
                            llButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        btnKnow.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                finish();
            }
        });
        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                onBackPressed();
            }
        });
    }

    private String getUserTitle() {
        return getString(R.string.user_protocol);
    }

    private String getUserText() {
        return getString(R.string.user_agreement_content);
    }

    private String getPrivacyTitle() {
        return getString(R.string.private_protocol);
    }

    private String getPrivacyText() {
        return getString(R.string.privacy_policy_content);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume to the Umeng analytics SDK, paired with the onPause call
        // below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reveals the button row the same way the scroll listeners do when page script calls
     * onScrollToBottom; that needs this object to be added to the web view as a JavaScript
     * interface.
     */
    class WebAppInterface {

        @JavascriptInterface
        public void onScrollToBottom() {
            if (llButton.getVisibility() != View.VISIBLE) {
                llButton.setVisibility(View.VISIBLE);
            }
        }

    }
}
