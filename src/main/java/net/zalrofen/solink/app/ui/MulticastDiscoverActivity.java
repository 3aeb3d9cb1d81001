/*
 * Lists devices found by multicast discovery, received from the launch screen in an intent bundle,
 * and logs in to the one the user taps. A tap first records the device in the connection database,
 * then posts a Device.Login request through the inherited Volley helpers. An accepted login opens
 * the home screen, makes the matching row current and connects the player client. Errors show a
 * dialog whose button retries the same device. Pull-to-refresh repeats the multicast search and
 * replaces the list, or leaves for the home screen when nothing answers.
 */
package net.zalrofen.solink.app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.TimeoutError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.ui.adapter.MulticastDeviceAdapter;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.thread.MultiReceiveThread;
import net.zalrofen.solink.app.ui.thread.MultiSendThread;
import net.zalrofen.solink.app.util.Util;
import net.zalrofen.solink.app.volumio.Config;
import net.zalrofen.usb.device.HexUtil;

/**
 * Relies on BaseActivity for tintManager, connectDBDao, gson, volleyDao, volleyRequest, mContext
 * and the progress dialog methods.
 */
public class MulticastDiscoverActivity extends BaseActivity {

    private LinearLayout llBack;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView mRecyclerView;

    private long exitTime = 0;
    private MulticastDeviceAdapter mAdapter;
    private MultiSendThread multiSendThread;
    private MultiReceiveThread multiReceiveThread;
    /**
     * Backing list for the adapter, and item click positions index into it, so every replacement
     * must also be pushed to mAdapter, as searchByMulticast does.
     */
    private List<MulticastJsonEntity> multicastList;
    private ArrayList<MulticastJsonEntity> usbDeviceList;
    /**
     * Shared by every login attempt, including retries from the dialog.
     */
    private Response.ErrorListener connectErrorListener;
    private MulticastJsonEntity curMulticastEntity;  //当前选中的组播设备

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_multicast_discover);

        getIntentData();
        initView();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Without the bundle extra the list stays null, and initView substitutes the current
        // stored device.
        if (intent != null && intent.hasExtra("bundle")) {
            Bundle bundle = intent.getBundleExtra("bundle");
            multicastList = bundle.getParcelableArrayList("deviceList");
        }
    }

    // 查找已接入的USB设备并加入设备列表
    private void getUsbDeviceInfo() {
        UsbManager mUsbManager = (UsbManager) this.getSystemService(Context.USB_SERVICE);
        if (null == mUsbManager) {
            return;
        }
        MulticastJsonEntity entity;
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        if (null != deviceList) {
            if (null != usbDeviceList) {
                multicastList.removeAll(usbDeviceList);
            }
            usbDeviceList = new ArrayList<>();
            for (String key : deviceList.keySet()) {
                UsbDevice usbDevice = deviceList.get(key);
                int vid = usbDevice.getVendorId();
                int pid = usbDevice.getProductId();
                String man = usbDevice.getManufacturerName();
                if (!"ZalroFen".equals(man.trim())) {
                    if (vid == 1638 && pid == 2184) {
                        entity = new MulticastJsonEntity();
                        entity.setName(HexUtil.int2hex(vid));
                        entity.setModel(HexUtil.int2hex(pid));
                        entity.setHost("USB");
                        entity.setMac(HexUtil.int2hex(vid) + "-" + HexUtil.int2hex(pid));
                        usbDeviceList.add(entity);
                    }
                } else {
                    entity = new MulticastJsonEntity();
                    entity.setName(usbDevice.getManufacturerName());
                    entity.setModel(usbDevice.getProductName());
                    entity.setHost("USB");
                    entity.setMac(HexUtil.int2hex(vid) + " " + HexUtil.int2hex(pid));
                    usbDeviceList.add(entity);
                }
            }
            multicastList.addAll(usbDeviceList);
        }
    }

    private void initView() {
        llBack = findViewById(R.id.ll_back);
        swipeRefresh = findViewById(R.id.swipe_refresh);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new MulticastDeviceAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // The same runnable objects are started on new threads at each refresh.
        multiSendThread = new MultiSendThread();
        multiReceiveThread = new MultiReceiveThread();

        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.common_top));

        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                MulticastDiscoverActivity.this.onBackPressed();
            }
        });

        swipeRefresh.setOnRefreshListener(this::searchByMulticast);

        mAdapter.setOnItemClickListener(position -> {
            curMulticastEntity = multicastList.get(position);
            // Matching is by host first, then by MAC. A host match updates that row with the
            // tapped device's fields but keeps its stored device type. With no host match, a new
            // not-connected row is added only if the MAC is also unknown, so a MAC-only match
            // writes nothing.
            ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(curMulticastEntity.getHost());
            if (connectDeviceEntity == null) {
                ConnectDeviceEntity connectDeviceEntity1 = connectDBDao.getMacColumn(curMulticastEntity.getMac());
                if (connectDeviceEntity1 == null) {
                    connectDBDao.addConnectDevice(curMulticastEntity.getName(),
                            curMulticastEntity.getModel(),
                            curMulticastEntity.getHost(),
                            curMulticastEntity.getMac(),
                            "<account>",
                            "<password>",
                            "not_connect_device",
                            curMulticastEntity.getCla()
                    );
                }
            } else {
                connectDBDao.updateColumn(connectDeviceEntity.get_id(),
                        curMulticastEntity.getName(),
                        curMulticastEntity.getModel(),
                        curMulticastEntity.getHost(),
                        curMulticastEntity.getMac(),
                        "<account>",
                        "<password>",
                        connectDeviceEntity.getDeviceType()
                );
            }

            // Login is attempted whether or not a row was written.
            doLogin(curMulticastEntity);
        });

        connectErrorListener = error -> {
            exitProgressDialog();
            // With no network only the progress dialog is closed and no message is shown.
            if (!Util.isNetworkConnected(mContext)) {
                return;
            }
            // Volley reports an expired request as TimeoutError, which gets its own message; any
            // other error gets the generic one.
            if (error instanceof TimeoutError) {
                connectTisDialog(getString(R.string.connect_time_out));
            } else {
                connectTisDialog(getString(R.string.no_connect_set_connect_tis));
            }
        };

        // Fallback list: the current stored device as the single entry, or an empty list when
        // there is none.
        if (multicastList == null) {
            multicastList = new ArrayList<>();
            MulticastJsonEntity entity = new MulticastJsonEntity();
            ConnectDeviceEntity deviceEntity = connectDBDao.getCurrentConnectColumn();
            if (deviceEntity != null) {
                entity.setHost(deviceEntity.getIp());
                entity.setMac(deviceEntity.getMac());
                entity.setName(deviceEntity.getName());
                entity.setModel(deviceEntity.getModel());
                multicastList.add(entity);
            }
        }
        mAdapter.addList(multicastList);
    }

    private void searchByMulticast() {
        new Thread(multiSendThread).start();
        new Thread(multiReceiveThread).start();
        new Handler().postDelayed(() -> {
            // After the fixed two-second wait the spinner stops whatever the outcome.
            swipeRefresh.setRefreshing(false);
            List<MulticastJsonEntity> tmpList = multiReceiveThread.getMulticastDeviceList();
            if (tmpList != null && !tmpList.isEmpty()) {
                // The list reference and the adapter are updated together, keeping click positions
                // aligned; an empty or null result leaves for home instead.
                multicastList = tmpList;
                mAdapter.updateList(multicastList);
            } else {
                startActivity(new Intent(this, HomeActivity.class));
                finish();
            }
        }, 2000);
    }

    private void connectTisDialog(String message) {
        // Avoids attaching a dialog to an activity being torn down; the button retries with
        // curMulticastEntity, the last tapped device.
        if (!isFinishing()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.tis)
                    .setMessage(message)
                    .setPositiveButton(R.string.re_connect, (dialog1, which) -> doLogin(curMulticastEntity))
                    .show();
        }
    }

    private void doLogin(MulticastJsonEntity curMulticastEntity) {
        showProgressDialog();
        // The parameter shadows the field; dialog retries pass the field in, so both name the same
        // device.
        String deviceIp = curMulticastEntity.getHost();
        VolleyDao.setConnectParam(deviceIp, Config.PORT,
                "<account>", "<password>");

        Response.Listener<String> succListener = response -> {
            try {
                LoginResultEntity resultEntity = gson.fromJson(response, LoginResultEntity.class);
                exitProgressDialog();
                // A refused login only closes the progress dialog and leaves the list shown. On
                // acceptance, only a row whose IP equals the host is reordered and made current,
                // and the success broadcast follows 300 ms after home starts.
                if (resultEntity.getError() == null && resultEntity.getResult() != null) {
                    startActivity(new Intent(this, HomeActivity.class));
                    ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(deviceIp);
                    if (connectDeviceEntity != null) {
                        connectDBDao.updateSort("connect_device", connectDeviceEntity.get_id());
                        connectDBDao.updateIsCurrent(connectDeviceEntity.get_id());
                    }
                    ClientService.getInstance().connect(deviceIp);
                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent("action_login_success");
                        sendBroadcast(intent);
                    }, 300);
                }
            } catch (Exception e) {
                // Parse failures, including an empty reply that Gson returns as null, are reported
                // with the generic no-connection dialog.
                e.printStackTrace();
                exitProgressDialog();
                connectTisDialog(getString(R.string.no_connect_set_connect_tis));
            }
        };
        String loginContent = volleyRequest.newLoginRequest();
        // Errors go to connectErrorListener, which is built in initView, so doLogin must not run
        // before initView.
        volleyDao.postJToService("Device.Login", loginContent, succListener, connectErrorListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
