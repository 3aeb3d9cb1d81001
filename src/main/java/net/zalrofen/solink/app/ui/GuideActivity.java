/*
 * A first-run guide that shows the user agreement dialog and a three-page banner. Exiting from the
 * dialog ends the whole process. The enter button is visible only on the last page and opens
 * DeviceSelectActivity. The class also carries the same two-way device search as
 * DeviceSelectActivity, in which both successful branches finish this activity after opening the
 * next screen. onResume and onPause report session events to Umeng analytics.
 */
package net.zalrofen.solink.app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.ui.dialog.UserAgreementDialog;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.thread.MultiReceiveThread;
import net.zalrofen.solink.app.ui.thread.MultiSendThread;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.volumio.Config;
import net.zalrofen.solink.app.volumio.ui.VolumIoMainActivity;
import net.zalrofen.solink.app.volumio.ui.viewmodel.RegTypeBrowserViewModel;

public class GuideActivity extends BaseActivity {

    /**
     * ButterKnife fills these fields from the view inflated in onCreate, so they are left
     * package-visible rather than private.
     */
    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.ivEnter)
    ImageView ivEnter;

    private MultiSendThread multiSendThread;
    private MultiReceiveThread multiReceiveThread;
    private ArrayList<MulticastJsonEntity> multicastDeviceList;
    private RegTypeBrowserViewModel.BonjourDomain bonjourDomain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.guide_top);
        tintManager.setNavigationBarTintResource(R.color.guide_bottom);
        // The layout is inflated and bound before setContentView, so banner and ivEnter are set by
        // the time initBanner runs.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_guide, null);
        ButterKnife.bind(this, view);
        this.setContentView(view);

        // Shown on every creation, and only the exit choice is handled here.
        UserAgreementDialog dialog = new UserAgreementDialog(this);
        dialog.setOnClickListener(new UserAgreementDialog.OnClickListener() {
            @Override
            public void onExit() {
                //退出程序
                finishAffinity();
                // After finishAffinity, the process is killed and the VM is exited, so no part of
                // the app keeps running.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
        dialog.show();

        initBanner();
    }

    private void initBanner() {
        ivEnter.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Finishing the guide means back from device selection does not return to it.
                startActivity(new Intent(GuideActivity.this, DeviceSelectActivity.class));
                finish();
            }
        });

        // Each list index is a page index, and each value is the layout id shown on that page.
        List<Integer> datas = new ArrayList<>();
        datas.add(R.layout.layout_guide_1);
        datas.add(R.layout.layout_guide_2);
        datas.add(R.layout.layout_guide_3);

        GuideBannerAdapter guideBannerAdapter = new GuideBannerAdapter(datas);
        banner.setAdapter(guideBannerAdapter,false);
        banner.setIndicator(new CircleIndicator(mContext));

        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages, so this check must change if pages are
                // added or removed.
                if (position == 2) {
                    ivEnter.setVisibility(View.VISIBLE);
                } else {
                    ivEnter.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        banner.start();
    }

    private void searchDevices() {
        // API level 31 (S) decides which discovery method is used, as in DeviceSelectActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            searchByMulticast();
        } else {
            searchByDnssd();
        }
    }

    /**
     * 搜索设备V31版本及以上使用
     */
    private void searchByMulticast() {
        new Thread(multiSendThread).start();
        new Thread(multiReceiveThread).start();

        // Checks once after 500 ms. A non-empty reply list opens MulticastDiscoverActivity and
        // finishes the guide. Otherwise the code falls back to HomeActivity with a logout
        // broadcast one second later.
        new Handler().postDelayed(() -> {
            if (multiReceiveThread != null && multiReceiveThread.getMulticastDeviceList() != null && multicastDeviceList != null) {
                multicastDeviceList.addAll(multiReceiveThread.getMulticastDeviceList());
                if (!multicastDeviceList.isEmpty()) {
                    Intent intent = new Intent(GuideActivity.this, MulticastDiscoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("deviceList", multicastDeviceList);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    finish();
                    return;
                }
            }

            openHomeActivity();
            new Handler().postDelayed(() -> sendBroadcast(new Intent("action_login_out")), 1000);
        }, 500);
    }

    /**
     * 搜索Dnssd设备V31版本以下使用
     */
    private void searchByDnssd() {
        createViewModel();
        new Handler().postDelayed(() -> {
            if (bonjourDomain != null) {
                LogUtil.showLog("acmesound", bonjourDomain.toString());
                // The reg type must split into at least two pieces, the first joined after the
                // service name and the second used as the domain, each ending with a dot.
                String[] split = bonjourDomain.getRegType().split(Config.REG_TYPE_SEPARATOR);
                String regType = bonjourDomain.getServiceName() + "." + split[0] + ".";
                String domain = split[1] + ".";

                Intent intent = new Intent(GuideActivity.this, VolumIoMainActivity.class);
                intent.putExtra("reg_type", regType);
                intent.putExtra("domain", domain);
                startActivity(intent);
                finish();
            } else {
                openHomeActivity();
                new Handler().postDelayed(() -> sendBroadcast(new Intent("action_login_out")), 1000);
            }
        }, 500);
    }

    private void createViewModel() {
        RegTypeBrowserViewModel vm = new RegTypeBrowserViewModel(getApplication());

        Consumer<Throwable> onError = error -> LogUtil.showLog("DNSSD", "Error: " + error.getMessage());
        // For each discovery list, keeps the last "_solink" domain with at least one service, and
        // searchByDnssd reads it after 500 ms.
        vm.startDiscovery(regTypeList -> {
            for (RegTypeBrowserViewModel.BonjourDomain bonjourDomain : regTypeList) {
                if (bonjourDomain.getServiceName().startsWith("_solink") && bonjourDomain.serviceCount > 0) {
                    this.bonjourDomain = bonjourDomain;
                }
            }
        }, onError);
    }

    private void openHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking is paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Turns each layout id in the list into one banner page.
     */
    class GuideBannerAdapter extends BannerAdapter<Integer,GuideActivity.GuideViewHolder> {
        private List<Integer> datas;

        public GuideBannerAdapter(List<Integer> datas) {
            super(datas);
            this.datas = datas;
        }

        @Override
        public GuideActivity.GuideViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_container, parent, false);
            GuideActivity.GuideViewHolder holder = new GuideActivity.GuideViewHolder(view);
            return holder;
        }

        @Override
        public void onBindView(GuideActivity.GuideViewHolder holder, Integer data, int position, int size) {
            // Takes the id from its own list by position instead of from the data argument. The
            // two agree while positions match list indexes.
            int resId = datas.get(position);
            // Each page is the guide layout for that position, inflated into the holder's
            // fl_container, replacing the page of an earlier bind.
            holder.flContainer.removeAllViews();
            // Inflated with a null parent, so the guide layout's own root layout parameters are
            // not applied inside the container.
            holder.flContainer.addView(getLayoutInflater().inflate(resId, null));
        }
    }
    /**
     * Holds the frame into which each page's guide layout is inflated.
     */
    class GuideViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        private FrameLayout flContainer;

        public GuideViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            flContainer = itemView.findViewById(R.id.fl_container);
        }
    }

}
