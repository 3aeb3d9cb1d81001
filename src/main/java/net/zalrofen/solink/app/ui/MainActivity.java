/*
 * Launch screen that decides where the app starts. On first run it shows the guide. Otherwise it
 * reads the saved connection type and default-connect flag from the shared preferences file and
 * sends the user to device selection, to the USB permission flow, or to an automatic login to the
 * last connected device. The automatic path needs a network: it replays the stored credentials
 * with a Volley login request. If the login fails or is refused, it falls back to discovering
 * devices by UDP multicast or DNS-SD. Discovery results are read after a fixed two-second wait,
 * and follow-up broadcasts are posted shortly after the next screen starts.
 */
package net.zalrofen.solink.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;
import com.wm.remusic.net.NetworkUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.net.VolleyRequest;
import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.ui.thread.MultiReceiveThread;
import net.zalrofen.solink.app.ui.thread.MultiSendThread;
import net.zalrofen.solink.app.util.AppInfoUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.Util;
import net.zalrofen.solink.app.volumio.Config;
import net.zalrofen.solink.app.volumio.ui.VolumIoMainActivity;
import net.zalrofen.solink.app.volumio.ui.viewmodel.RegTypeBrowserViewModel;
import net.zalrofen.usb.device.MBDeviceManager;

/**
 * @Description 启动页
 */
public class MainActivity extends FragmentActivity {

    /**
     * ButterKnife.bind in onCreate fills this field and ivLoading from the inflated layout, so
     * both are null until that call.
     */
    @BindView(R.id.tv_version)
    TextView tvCurrentVersion;
    @BindView(R.id.ivLoading)
    ImageView ivLoading;

    /**
     * Obtained only in openHomeDefault's network branch; autoLogin depends on it and is reached
     * only from that branch.
     */
    private ConnectDBDao connectDBDao;

    /**
     * These two threads and multicastDeviceList are created together in openHomeDefault's network
     * branch. searchByMulticast is reached only through autoLogin, so they are set before it uses
     * them.
     */
    private MultiSendThread multiSendThread;
    private MultiReceiveThread multiReceiveThread;
    private ArrayList<MulticastJsonEntity> multicastDeviceList;
    /**
     * Written by the DNS-SD callback in createViewModel; it stays null until a matching service
     * arrives, and searchByDnssd treats null as nothing found.
     */
    private RegTypeBrowserViewModel.BonjourDomain bonjourDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppStatusManager.get().setNormal();

        // Must come before setContentView, because the framework rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated by hand so ButterKnife can bind against this root before it is attached as the
        // content view.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        ButterKnife.bind(this, rootView);
        setContentView(rootView);

        ivLoading.setVisibility(View.VISIBLE);
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        ivLoading.setAnimation(loadAnimation);

        tvCurrentVersion.setText("V " + AppInfoUtil.getVersion(this));
        // Seeds default preferences before any of them are read below.
        initSharePreData();

        // This is the same file that initSharePreData seeds. connect_device_type and
        // share_default_connect are not among the seeded keys, so they read as -1 and false until
        // written elsewhere.
        SharedPreferences preferences = getSharedPreferences("solink_sharepreferences", MODE_PRIVATE);
        boolean isFirstTime = Util.getIsFirstTime(this, "guide_first_time");
        // showGuide saves this flag as false, so a later launch that reads it back takes the else
        // branch.
        if (isFirstTime) {
            showGuide();
        } else {
            int connectDeviceType = preferences.getInt("connect_device_type", -1);
            boolean autoConnect = preferences.getBoolean("share_default_connect", false);
            // Type 2 is routed even when the default-connect flag is off, while -1, 0 and 1 need
            // the flag. For example, autoConnect false with type 0 goes to DeviceSelectActivity,
            // but autoConnect true with type 0 goes to openHomeDefault.
            if (autoConnect || connectDeviceType == 2) {
                if (connectDeviceType == -1) {
                    openHomeDefault();
                } else if (connectDeviceType == 0 || connectDeviceType == 1) {
                    openHomeDefault();
                } else if (connectDeviceType == 2) {
                    // The permission request is made only when both shared USB flags are true;
                    // otherwise the user goes straight to device selection.
                    if (MBDeviceManager.getInstance().getShareUsbRequestPermission() && MBDeviceManager.getInstance().getShareUsbRequestClaim()) {
                        MBDeviceManager.getInstance().requestUsbPermissionWithStatus(this, new MBDeviceManager.UsbPermissionCallback() {
                            @Override
                            public void onPermissionResult(int status) {
                                // Status 0 and 1 lead to device selection and status 2 to the home
                                // screen, each finishing this activity.
                                if (status == 0) {
                                    startActivity(new Intent(MainActivity.this, DeviceSelectActivity.class));
                                    finish();
                                } else if (status == 1) {
                                    startActivity(new Intent(MainActivity.this, DeviceSelectActivity.class));
                                    finish();
                                } else if (status == 2) {
                                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                                    finish();
                                }
                            }
                        });
                    } else {
                        startActivity(new Intent(this, DeviceSelectActivity.class));
                        finish();
                    }
                }
            } else {
                startActivity(new Intent(this, DeviceSelectActivity.class));
                finish();
            }
        }
    }

    /**
     * With a network, it prepares discovery state and tries autoLogin only if the database has a
     * current device and share_auto_connect is set, a separate key from the share_default_connect
     * flag checked in onCreate. Without a network, it opens the home screen after one second and
     * broadcasts a logout one second later.
     */
    public void openHomeDefault() {
        if (NetworkUtils.isConnectInternet(this)) {
            //有网络连接
            multiSendThread = new MultiSendThread();
            multiReceiveThread = new MultiReceiveThread();
            multicastDeviceList = new ArrayList<>();

            connectDBDao = ConnectDBDao.getInstance(getApplicationContext());
            ConnectDeviceEntity deviceEntity = connectDBDao.getCurrentConnectColumn();
            SharedPreferences sharedPreferences = getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
            boolean autoConnet = sharedPreferences.getBoolean("share_auto_connect", false);
            if (deviceEntity != null && autoConnet) {
                autoLogin();
            } else {
                startActivity(new Intent(this, DeviceSelectActivity.class));
                finish();
            }
        } else {
            //无网络连接
            new Handler().postDelayed(this::openHomeActivity, 1000);
            // The logout broadcast at two seconds follows the one-second home start, so it is sent
            // after the next screen has been launched.
            new Handler().postDelayed(() -> {
                Intent intentLogout = new Intent("action_login_out");
                sendBroadcast(intentLogout);
            }, 2000);
        }
    }

    /**
     * 按系统版本选择组播或DNS-SD方式搜索设备
     */
    private void searchDevices() {
        // API 31 is Android 12; from there on multicast is used, below it DNS-SD.
        if (Build.VERSION.SDK_INT >= 31) {
            searchByMulticast();
        } else {
            searchByDnssd();
        }
    }

    private void searchByMulticast() {
        // The result is read after a fixed two-second wait, not on thread completion, so replies
        // arriving later are not seen.
        new Thread(multiSendThread).start();
        new Thread(multiReceiveThread).start();
        new Handler().postDelayed(() -> {
            if (multiReceiveThread.getMulticastDeviceList() != null) {
                // Results are appended to the list created empty in openHomeDefault. A non-empty
                // list is passed under the deviceList key inside the bundle extra, which is where
                // MulticastDiscoverActivity reads it.
                multicastDeviceList.addAll(multiReceiveThread.getMulticastDeviceList());
                if (!multicastDeviceList.isEmpty()) {
                    Intent intent = new Intent(this, MulticastDiscoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("deviceList", multicastDeviceList);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    finish();
                } else {
                    openHomeActivity();
                    new Handler().postDelayed(() -> {
                        Intent intentLogout = new Intent("action_login_out");
                        sendBroadcast(intentLogout);
                    }, 1000);
                }
            } else {
                // A null list from the receiver is handled like an empty one: home opens, then a
                // logout is broadcast a second later.
                openHomeActivity();
                new Handler().postDelayed(() -> {
                    Intent intentLogout = new Intent("action_login_out");
                    sendBroadcast(intentLogout);
                }, 1000);
            }
        }, 2000);
    }

    private void searchByDnssd() {
        // Discovery only writes bonjourDomain; the delayed check below reads whatever arrived
        // within two seconds.
        createViewModel();
        new Handler().postDelayed(() -> {
            if (bonjourDomain != null) {
                ivLoading.clearAnimation();
                ivLoading.setVisibility(View.GONE);
                LogUtil.showLog("acme", bonjourDomain.toString());
                // The reg type must split into at least two parts on Config.REG_TYPE_SEPARATOR.
                // With service name S and parts A and B, the intent carries reg_type S.A. and
                // domain B. (each with a trailing dot).
                String[] splitTmp = bonjourDomain.getRegType().split(Config.REG_TYPE_SEPARATOR);
                String regType = bonjourDomain.getServiceName() + "." + splitTmp[0] + ".";
                String domain = splitTmp[1] + ".";
                Intent intent = new Intent(this, VolumIoMainActivity.class);
                intent.putExtra("reg_type", regType);
                intent.putExtra("domain", domain);
                startActivity(intent);
                finish();
            } else {
                openHomeActivity();
                new Handler().postDelayed(() -> {
                    Intent intentLogout = new Intent("action_login_out");
                    sendBroadcast(intentLogout);
                }, 1000);
            }
        }, 2000);
    }

    /**
     * 创建ViewModel并开始DNS-SD服务发现
     */
    private void createViewModel() {
        RegTypeBrowserViewModel regTypeBrowserViewModel = new RegTypeBrowserViewModel(getApplication());
        Consumer<Throwable> onError = throwable ->
                LogUtil.showLog("DNSSD", "Error: " + throwable.getMessage());

        regTypeBrowserViewModel.startDiscovery(bonjourDomains -> {
                    // Each callback scans the whole list and keeps the last domain whose service
                    // name starts with _solink and has at least one service. A batch with no match
                    // leaves any earlier choice in place.
                    for (RegTypeBrowserViewModel.BonjourDomain domain : bonjourDomains) {
                        if (domain.getServiceName().startsWith("_solink") && domain.serviceCount > 0) {
                            bonjourDomain = domain;
                        }
                    }
                }, onError
        );
    }

    private void autoLogin() {
        // Re-reads the row openHomeDefault already found non-null; its IP and stored credentials
        // configure VolleyDao before the request is built.
        ConnectDeviceEntity connectDeviceEntity = connectDBDao.getCurrentConnectColumn();
        VolleyDao.setConnectParam(connectDeviceEntity.getIp(), Config.PORT,
                connectDeviceEntity.getAccount(), connectDeviceEntity.getPassword());

        Response.Listener<String> succListener = content -> {
            try {
                Gson gson = new GsonBuilder().serializeNulls().create();
                LoginResultEntity resultEntity = gson.fromJson(content, LoginResultEntity.class);
                // Login counts as accepted only with no error object and a non-null result. Then
                // the player client connects to the same IP, the row is sorted as connected, and
                // home opens before a login-success broadcast one second later.
                if (resultEntity.getError() == null && resultEntity.getResult() != null) {
                    ClientService.getInstance().connect(connectDeviceEntity.getIp());
                    connectDBDao.updateSort("connect_device", connectDeviceEntity.get_id());
                    openHomeActivity();
                    new Handler().postDelayed(() -> {
                        Intent intent = new Intent("action_login_success");
                        sendBroadcast(intent);
                    }, 1000);
                } else {
                    // A refused login falls back to discovery, as a failed request does.
                    searchDevices();
                }
            } catch (Exception e) {
                // Malformed JSON, or an empty reply that Gson turns into null, ends here and also
                // falls back to discovery.
                e.printStackTrace();
                searchDevices();
            }
        };
        Response.ErrorListener errListener = volleyError -> {
            // A transport failure, unlike a refused login, first marks every stored device as not
            // connected.
            connectDBDao.updateAllSort("not_connect_device");
            searchDevices();
        };
        // Volley delivers both listeners on the main thread, which the UI work and Handler posts
        // inside them rely on.
        String request = VolleyRequest.getInstance(getApplicationContext()).newLoginRequest();
        VolleyDao.getInstance(getApplicationContext()).postJToService("Device.Login", request, succListener, errListener);
    }

    private void openHomeActivity() {
        ivLoading.clearAnimation();
        ivLoading.setVisibility(View.GONE);
        // The first-run check is repeated here because this method is also reached from delayed
        // discovery and login callbacks.
        boolean isFirstTime = Util.getIsFirstTime(this, "guide_first_time");
        if (isFirstTime) {
            showGuide();
        } else {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        }
        finish();
    }

    private void showGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        // Marks the guide as shown, so the first-run checks in onCreate and openHomeActivity take
        // the normal route next time.
        Util.saveIsFirstTime(this, false, "guide_first_time");
        finish();
    }

    private void initSharePreData() {
        SharedPreferences sharedPreferences = getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        String isInit = sharedPreferences.getString("share_is_init", null);
        // The share_is_init marker makes this a one-time seed: once it is present, values the user
        // has changed are never overwritten here.
        if (isInit == null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("share_is_init", "have_init");
            editor.putBoolean("share_play_bdmv", true);
            editor.putBoolean("share_photo_class", false);
            editor.putBoolean("share_request_time", false);
            editor.putBoolean("share_net_share", true);
            editor.putBoolean("share_music_queue", false);
            editor.putBoolean("share_easy_connect", false);
            // commit writes synchronously, so the defaults are in place before onCreate reads
            // preferences.
            editor.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so MobclickAgent can report this screen's analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
