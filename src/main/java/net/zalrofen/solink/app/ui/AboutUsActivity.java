/*
 * Shows the app version and three links on the about screen, and reports screen visits to Umeng
 * analytics. The website link opens a browser. The user and privacy agreement links both open
 * ProtocolActivity and differ only in a string extra. Every click goes through FastClickListener,
 * so handlers override onFastClick rather than onClick.
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.umeng.analytics.MobclickAgent;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.AppInfoUtil;

public class AboutUsActivity extends BaseActivity {
    // 返回按钮
    private LinearLayout llBack;
    // 版本信息
    private TextView tvCurrentVersion;
    // 网址
    private TextView tvNetAddress;
    // 用户协议
    private TextView tvUserProtocol;
    // 隐私协议
    private TextView tvPrivateProtocol;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Asks for a window without a title bar. Android requires this before setContentView adds
        // any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // These tint colors replace the base_top and base_bottom colors that BaseActivity set.
        // This only works after super.onCreate, because that call creates tintManager.
        tintManager.setStatusBarTintResource(R.color.common_top);// 通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.common_bottom);

        setContentView(R.layout.activity_about_us);

        llBack = findViewById(R.id.ll_back);
        // The version label is later filled as "V" plus AppInfoUtil.getVersion; for example, a
        // version of 2.1.0 is shown as V2.1.0.
        tvCurrentVersion = findViewById(R.id.tv_version);
        tvNetAddress = findViewById(R.id.tv_net_address);
        tvUserProtocol = findViewById(R.id.tvUserProtocol);
        tvPrivateProtocol = findViewById(R.id.tvPrivateProtocol);

        // 设置当前的版本信息
        tvCurrentVersion.setText(String.format("V%s", AppInfoUtil.getVersion(AboutUsActivity.this)));

        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Back goes through onBackPressed rather than finish, so any back handling in the
                // activity still applies.
                onBackPressed();
            }
        });

        tvNetAddress.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                Uri uri = Uri.parse("http://" + getString(R.string.about_address));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            }
        });

        tvUserProtocol.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, ProtocolActivity.class);
                // Both agreement links open the same ProtocolActivity. Only this TYPE value
                // differs: "user" here and "privacy" in the next handler.
                intent.putExtra("TYPE", "user");
                startActivity(intent);
            }
        });

        tvPrivateProtocol.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, ProtocolActivity.class);
                intent.putExtra("TYPE", "privacy");
                startActivity(intent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called in pairs. onPause below
        // closes the span opened here.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
