/*
 * Hosts one of two fragments in the `fl_container` layout slot, chosen by the launching intent's
 * int extra "type": 0 shows the firmware fragment and 1 shows the reset fragment. The status and
 * navigation bars are tinted, the layout is inflated, and the back row is wired before the
 * fragment transaction runs.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.fragment.FireWareFragment;
import net.zalrofen.solink.app.ui.fragment.USBResetFragment;

public class USBFirwareActivity extends BaseActivity {

    public static final int FRAGMENT_TYPE_FIREWIRE = 0;
    public static final int FRAGMENT_TYPE_RESET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android accepts window feature requests only before content is added, so this has to
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_usb_firware);
        initViews();

        // 用来判断显示哪种类型的页面
        int type = getIntent().getIntExtra("type", 0);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A type other than 0 or 1 matches no case, so the begun transaction is never committed
        // and the container stays empty.
        switch (type) {
            case FRAGMENT_TYPE_FIREWIRE:
                transaction.replace(R.id.fl_container, new FireWareFragment()).commit();
                break;

            case FRAGMENT_TYPE_RESET:
                transaction.replace(R.id.fl_container, new USBResetFragment()).commit();
                break;
        }
    }

    private void initViews() {
        // The back row only finishes the activity, with no extra cleanup.
        LinearLayout llBack = findViewById(R.id.ll_back);
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
