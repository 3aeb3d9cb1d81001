package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

/**
 * Only wires the back button. llBack is filled by ButterKnife.
 */
public class SearchActivity extends BaseActivity {

    @BindView(R.id.ll_back)
    LinearLayout llBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_search);
        // bind must follow setContentView, or the required ll_back lookup fails.
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {
        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                onBackPressed();
            }
        });
    }
}
