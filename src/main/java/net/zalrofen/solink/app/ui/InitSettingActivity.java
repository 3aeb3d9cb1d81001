/*
 * Settings screen with a back row that closes it and two checkboxes. The default-connect box is
 * loaded from the private preferences file solink_sharepreferences under the key
 * share_default_connect, and every toggle is written back there. The update-reminder box gets a
 * listener but its state is not stored.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.zalrofen.solink.app.R;

public class InitSettingActivity extends AppCompatActivity {

    private TextView tvTitle;
    private CheckBox cbUpdateRemain;
    private CheckBox cbDefaultConnect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views looked up in intiViews come from the fragment_init_setting layout.
        setContentView(R.layout.fragment_init_setting);
        intiViews();
    }

    private void intiViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("设置");

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        cbUpdateRemain = findViewById(R.id.cb_update_remain);
        cbDefaultConnect = findViewById(R.id.cb_default_connect);

        cbUpdateRemain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });

        // A missing key reads as false, so the box starts unchecked. The value is read before the
        // listener is attached, so setChecked here does not write it straight back.
        boolean share_default_connect = getSharedPreferences("solink_sharepreferences", MODE_PRIVATE).getBoolean("share_default_connect", false);
        cbDefaultConnect.setChecked(share_default_connect);
        cbDefaultConnect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() stores asynchronously, so toggling does not wait on disk. Each change
                // overwrites the single stored boolean.
                getSharedPreferences("solink_sharepreferences", MODE_PRIVATE).edit().putBoolean("share_default_connect", isChecked).apply();
            }
        });
    }
}
