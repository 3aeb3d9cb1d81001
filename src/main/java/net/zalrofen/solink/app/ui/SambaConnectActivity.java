/*
 * Asks for SMB credentials for the server named in the "title" and "uri" extras and hands them
 * back to the caller as an activity result. The anonymous row is shown unless the "type" extra is
 * 8; turning it on fills in guest and locks both fields. On save, the original title, uri and type
 * go back with the trimmed account and password under RESULT_OK. Leaving by back returns no data.
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class SambaConnectActivity extends BaseActivity {

    private LinearLayout llAnonymous;
    private TextView tvConnectSmbTitle;
    private TextView tvConnectSmbIp;
    private EditText etAccount;
    private EditText etPasswd;
    private Button btnSave;
    private ImageView ivCheckBox;
    private boolean isAnonymous;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_smaba_login);
        initViews();
        // Runs after initViews because it writes to the views found there.
        getIntentData();
    }

    private void initViews() {
        findViewById(R.id.ll_back).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                onBackPressed();
            }
        });

        llAnonymous = findViewById(R.id.ll_Anonymous);
        ivCheckBox = findViewById(R.id.iv_checkbox);
        tvConnectSmbTitle = findViewById(R.id.tv_connect_smb_title);
        tvConnectSmbIp = findViewById(R.id.tv_connect_smb_ip);
        etAccount = findViewById(R.id.et_account);
        etPasswd = findViewById(R.id.et_password);
        btnSave = findViewById(R.id.btn_save);

        llAnonymous.setOnClickListener(view -> {
            // The icon is chosen from the state before the flip, so going from off to on shows
            // check_box_p.
            ivCheckBox.setImageResource(isAnonymous ? R.drawable.check_box_n : R.drawable.check_box_p);
            isAnonymous = !isAnonymous;
            if (isAnonymous) {
                etAccount.setText("guest");
            } else {
                etAccount.setText("");
            }
            // Turning anonymous on only disables the password field and keeps its text, which
            // still goes into the result on save.
            etAccount.setEnabled(!isAnonymous);
            etPasswd.setEnabled(!isAnonymous);
        });
    }

    private void getIntentData() {
        final String title = getIntent().getStringExtra("title");
        final String uri = getIntent().getStringExtra("uri");
        // Integer.MIN_VALUE marks a missing extra; it is not 8, so the anonymous row shows.
        final int type = getIntent().getIntExtra("type", Integer.MIN_VALUE);
        llAnonymous.setVisibility(type != 8 ? View.VISIBLE : View.GONE);
        // connect_to_smb is a format string that receives the server title.
        tvConnectSmbTitle.setText(String.format(getString(R.string.connect_to_smb), title));
        tvConnectSmbIp.setText(uri);
        btnSave.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                final String account = etAccount.getText().toString().trim();
                final String password = etPasswd.getText().toString().trim();
                Intent intent = new Intent();
                intent.putExtra("title", title);
                intent.putExtra("uri", uri);
                intent.putExtra("type", type);
                intent.putExtra("account", account);
                intent.putExtra("pwd", password);
                // title, uri and type are the values from the launching intent, captured as finals
                // when this listener was set.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }
}
