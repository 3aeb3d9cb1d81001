/*
 * Shows a list of device types plus a side drawer for the account and menu entries, and starts the
 * connection flow for the picked type. Picking a row saves its position under
 * "connect_device_type" in shared preferences and finishes every other activity ActivityExitUtils
 * reports. Position 2 asks for USB permission and opens HomeActivity only when access is granted.
 * Every other position searches the network: on API 31 and above with multicast send/receive
 * threads, below that with a DNS-SD browse. Both searches check their result once after 500 ms and
 * then open a discovery screen, or fall back to HomeActivity with a logout broadcast one second
 * later. An ip returned to onActivityResult starts a login request, and its outcome adds, updates
 * or deletes the saved device row for that ip.
 */
package net.zalrofen.solink.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.ui.adapter.DeviceSelectAdapter;
import net.zalrofen.solink.app.ui.adapter.NavbarMenuAdapter;
import net.zalrofen.solink.app.ui.bean.MainMenu;
import net.zalrofen.solink.app.ui.bean.UserInfo;
import net.zalrofen.solink.app.ui.thread.MultiReceiveThread;
import net.zalrofen.solink.app.ui.thread.MultiSendThread;
import net.zalrofen.solink.app.util.ActivityExitUtils;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.volumio.Config;
import net.zalrofen.solink.app.volumio.ui.VolumIoMainActivity;
import net.zalrofen.solink.app.volumio.ui.viewmodel.RegTypeBrowserViewModel;
import net.zalrofen.usb.device.MBDeviceManager;

public class DeviceSelectActivity extends BaseActivity {

    /**
     * Passed to the permission request in onCreate and also matched as the literal 10086 in
     * onActivityResult, so changing one means changing the other.
     */
    private static final int REQUEST_CODE = 10086;
    private DrawerLayout drawerLayout;
    private RecyclerView rvDeviceSelect;
    private LinearLayout llBack;
    private LinearLayout llScanCode;
    private NavbarMenuAdapter adapter;
    private ExpandableListView navMenuListView;
    private TextView tvNickname, tvStatus;
    private RoundedImageView ivAvatar;
    private LinearLayout llUserAccount;
    private LinearLayout llNavbar;
    private ImageView ivLagout;

    private MultiSendThread multiSendThread;
    private MultiReceiveThread multiReceiveThread;
    /**
     * Recreated by each searchDevices call and filled once from the receive thread's list after
     * the 500 ms wait, so results from an earlier search are not mixed in.
     */
    private ArrayList<MulticastJsonEntity> multicastDeviceList;
    /**
     * Written by the discovery callback in createViewModel and read once by the delayed check in
     * searchByDnssd. If no match has arrived within 500 ms it is still null and the fallback path
     * runs.
     */
    private RegTypeBrowserViewModel.BonjourDomain bonjourDomain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_select);
        tintManager.setStatusBarTintResource(R.color.common_top);
        tintManager.setNavigationBarTintResource(R.color.common_bottom);

        initViews();
        initNavigationBar();
        // Requested every time the activity is created, and the device list can be used before the
        // user answers.
        ActivityCompat.requestPermissions(DeviceSelectActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CODE);
    }

    private void initViews() {
        rvDeviceSelect = findViewById(R.id.rv_device);
        llBack = findViewById(R.id.ll_back);
        llScanCode = findViewById(R.id.ll_scan_code);
        drawerLayout = findViewById(R.id.drawer_layout);
        navMenuListView = findViewById(R.id.listview);
        tvNickname = findViewById(R.id.tv_nickname);
        tvStatus = findViewById(R.id.tv_status);
        ivAvatar = findViewById(R.id.iv_avatar);
        llUserAccount = findViewById(R.id.ll_user_account);
        llNavbar = findViewById(R.id.ll_navbar);
        ivLagout = findViewById(R.id.iv_lagout);

        llNavbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(Gravity.START);
            }
        });

        // Reloads the drawer header from the stored user on every open, so a login or logout done
        // on another screen shows up. With no stored user the header shows a login prompt and the
        // default icon.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInfo userInfo = UserDBDao.getInstance(DeviceSelectActivity.this).getUser();
                if (userInfo != null) {
                    tvNickname.setText(userInfo.getNickname());
                    // Appending "" makes this a String, so a numeric type is not taken by setText
                    // as a resource id.
                    tvStatus.setText(userInfo.getType() + "");
                    Glide.with(DeviceSelectActivity.this).load(userInfo.getAvatar()).error(R.drawable.icon_nav_user).into(ivAvatar);
                } else {
                    tvNickname.setText("登录");
                    tvStatus.setText("享用更多功能");
                    ivAvatar.setImageResource(R.drawable.icon_nav_user);
                }
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // Goes to the account screen if a user row exists, otherwise to login, and closes the
        // drawer in both cases.
        llUserAccount.setOnClickListener(v -> {
            UserInfo userInfo = UserDBDao.getInstance(this).getUser();
            if (userInfo != null) {
                startActivity(new Intent(this, AccountCenterActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
            drawerLayout.closeDrawer(Gravity.START);
        });

        llScanCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a synchronous commit to reset the type to -1, so the value is stored before
                // the other activities finish and HomeActivity starts.
                SharedPreferences preferences = getSharedPreferences("solink_sharepreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("connect_device_type", -1).commit();

                // Finishes every activity except this one, and openHomeActivity then finishes this
                // one as well.
                List<Activity> allActivities = ActivityExitUtils.getAllActivities();
                for (Activity activity : allActivities) {
                    if (activity != DeviceSelectActivity.this) {
                        activity.finish();
                    }
                }

                openHomeActivity();
                // The logout broadcast goes out one second after HomeActivity is started.
                // Handler() binds to the main looper because this click runs on the UI thread.
                new Handler().postDelayed(() -> sendBroadcast(new Intent("action_login_out")), 1000);
            }
        });

        rvDeviceSelect.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // This local adapter shadows the field of the same name, which keeps holding the drawer
        // menu adapter.
        DeviceSelectAdapter adapter = new DeviceSelectAdapter(this);
        rvDeviceSelect.setAdapter(adapter);
        adapter.setItemClickListener(new DeviceSelectAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SharedPreferences preferences = getSharedPreferences("solink_sharepreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Uses apply, which writes asynchronously, unlike the commit in the scan handler.
                editor.putInt("connect_device_type", position).apply();

                List<Activity> allActivities = ActivityExitUtils.getAllActivities();
                for (Activity activity : allActivities) {
                    if (activity != DeviceSelectActivity.this) {
                        activity.finish();
                    }
                }

                // Only status 2 opens HomeActivity. The finish is posted to the list's message
                // queue, so it runs on a later main-thread pass after the new activity has been
                // requested.
                if (position == 2) {
                    MBDeviceManager.getInstance().requestUsbPermissionWithStatus(DeviceSelectActivity.this, new MBDeviceManager.UsbPermissionCallback() {
                        @Override
                        public void onPermissionResult(int permissionStatus) {
                            // 0: no device, 1: not authorized, 2: authorized
                            if (permissionStatus == 0) {
                                Toast.makeText(DeviceSelectActivity.this, R.string.error_device_not_connected, Toast.LENGTH_SHORT).show();
                            } else if (permissionStatus == 1) {
                                Toast.makeText(DeviceSelectActivity.this, R.string.error_no_usb_authorized, Toast.LENGTH_SHORT).show();
                            } else if( permissionStatus == 2) {
                                startActivity(new Intent(DeviceSelectActivity.this, HomeActivity.class));
                                rvDeviceSelect.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceSelectActivity.this.finish();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Every position other than 2 searches the network for a device.
                    searchDevices();
                }
            }
        });

        // Asks for confirmation before exiting. Confirming calls finishAffinity, and cancelling
        // does nothing.
        ivLagout.setOnClickListener(view -> {
            new XPopup.Builder(this).asConfirm("退出应用", "确定要退出APP吗？",
                    () -> DeviceSelectActivity.this.finishAffinity(), () -> {
                    }).show();
        });
    }

    private void searchDevices() {
        multiSendThread = new MultiSendThread();
        multiReceiveThread = new MultiReceiveThread();
        multicastDeviceList = new ArrayList<>();

        // API level 31 (S) decides which discovery method is used.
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
        // Both threads start together, and the receive thread gathers replies into its own list,
        // which is read below.
        new Thread(multiSendThread).start();
        new Thread(multiReceiveThread).start();

        // Checks only once, 500 ms after the threads start, so devices that answer later are not
        // seen. For example, one reply gives a one-item list and opens MulticastDiscoverActivity,
        // while zero replies leads to HomeActivity.
        new Handler().postDelayed(() -> {
            if (multiReceiveThread != null && multiReceiveThread.getMulticastDeviceList() != null && multicastDeviceList != null) {
                multicastDeviceList.addAll(multiReceiveThread.getMulticastDeviceList());
                if (!multicastDeviceList.isEmpty()) {
                    Intent intent = new Intent(this, MulticastDiscoverActivity.class);
                    Bundle bundle = new Bundle();
                    // The list travels as a Parcelable list under "deviceList", inside a bundle
                    // stored under "bundle", so the receiving screen must read it with those two
                    // keys.
                    bundle.putParcelableArrayList("deviceList", multicastDeviceList);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                    // Returning skips the fallback, and this activity stays open in this branch.
                    return;
                }
            }

            // Reached when the thread or its list is null or nothing replied: opens HomeActivity,
            // then sends the logout broadcast one second later.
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
                // The reg type must split into at least two pieces. For example, the pieces "_tcp"
                // and "local" with service name "_solink" give regType "_solink._tcp." and domain
                // "local.".
                String[] split = bonjourDomain.getRegType().split(Config.REG_TYPE_SEPARATOR);
                String regType = bonjourDomain.getServiceName() + "." + split[0] + ".";
                String domain = split[1] + ".";

                // VolumIoMainActivity receives the dot-terminated reg type and domain. This
                // activity is not finished here.
                Intent intent = new Intent(this, VolumIoMainActivity.class);
                intent.putExtra("reg_type", regType);
                intent.putExtra("domain", domain);
                startActivity(intent);
            } else {
                openHomeActivity();
                new Handler().postDelayed(() -> sendBroadcast(new Intent("action_login_out")), 1000);
            }
        }, 500);
    }

    /**
     * Starts DNS-SD discovery through a view model that is not kept in a field. For each list
     * delivered, the last domain whose service name starts with "_solink" and whose service count
     * is above zero replaces bonjourDomain.
     */
    private void createViewModel() {
        RegTypeBrowserViewModel vm = new RegTypeBrowserViewModel(getApplication());

        Consumer<Throwable> onError = error -> LogUtil.showLog("DNSSD", "Error: " + error.getMessage());
        vm.startDiscovery(regTypeList -> {
            for (RegTypeBrowserViewModel.BonjourDomain bonjourDomain : regTypeList) {
                if (bonjourDomain.getServiceName().startsWith("_solink") && bonjourDomain.serviceCount > 0) {
                    this.bonjourDomain = bonjourDomain;
                }
            }
        }, onError);
    }

    /**
     * Replaces this screen with HomeActivity, so back does not return to device selection.
     */
    private void openHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful result with data for REQUEST_CODE. A cancelled or data-less
        // result does nothing.
        if (requestCode == 10086 && resultCode == RESULT_OK) {
            if (data != null) {
                String ip = data.getStringExtra("ip");
                LogUtil.showLog("ip=" + ip);
                doLogin(ip);
            }
        }
    }

    private void doLogin(String ip) {
        DialogUtil.showProgressDialog(DeviceSelectActivity.this);
        // Sets the connection target and credentials before the request is built, because the
        // request below is sent through that connection setup.
        VolleyDao.setConnectParam(ip, Config.PORT, "acmesound", "DEVICE_PASSWORD_PLACEHOLDER");
        Response.Listener<String> listener = response -> {
            DialogUtil.exitProgressDialog();
            try {
                LoginResultEntity loginResultEntity = HomeActivity.fraGson.fromJson(response, LoginResultEntity.class);
                // Only a response with no error counts as success. That sends the login broadcast,
                // connects the client and saves the device keyed by ip. An existing row keeps its
                // device type and gets an empty hardware version. Parse failures are printed and
                // shown as a failure toast, and the dialog has already closed.
                if (loginResultEntity.getError() == null) {
                    DeviceSelectActivity.this.sendBroadcast(new Intent("action_login_success"));
                    ClientService.getInstance().connect(ip);
                    CusToastUtil.showText(this, getString(R.string.connect_success), 1000);

                    ConnectDeviceEntity ipColumn = connectDBDao.getIPColumn(ip);
                    if (ipColumn == null) {
                        connectDBDao.addConnectDevice(loginResultEntity.getResult().getName(), loginResultEntity.getResult().getModel(), ip, loginResultEntity.getResult().getHwver(), "acmesound", "DEVICE_PASSWORD_PLACEHOLDER", "connect_device", 0);
                    } else {
                        connectDBDao.updateColumn(ipColumn.get_id(), loginResultEntity.getResult().getName(), loginResultEntity.getResult().getModel(), ip, "", "acmesound", "DEVICE_PASSWORD_PLACEHOLDER", ipColumn.getDeviceType());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CusToastUtil.showText(this, getString(R.string.connect_fail), 1000);
            }
        };
        // A network error deletes any saved row for this ip, so a device that fails to answer is
        // forgotten. The dialog is then closed and a failure toast is shown.
        Response.ErrorListener errorListener = error -> {
            LogUtil.showLog("error=" + error.getMessage());
            ConnectDeviceEntity ipColumn = connectDBDao.getIPColumn(ip);
            if (ipColumn != null) {
                connectDBDao.deleteColumn(ipColumn.get_id());
            }
            DialogUtil.exitProgressDialog();
            CusToastUtil.showText(this, getString(R.string.connect_fail), 1000);
        };

        // The body comes from HomeActivity's static request builder and is posted as
        // "Device.Login" through its static dao, so both static fields must already be set when
        // this runs.
        String s = HomeActivity.fraVolleyRequest.newLoginRequest();
        HomeActivity.fraVolleyDao.postJToService("Device.Login", s, listener, errorListener);
    }

    /**
     * Builds a drawer menu with two entries, and clicks are matched by entry title rather than by
     * position.
     */
    private void initNavigationBar() {
        List<MainMenu> menuList = new ArrayList<>();
        MainMenu aboutUs = new MainMenu(getString(R.string.about_u), R.mipmap.icon_nav_about_us);
        MainMenu setting = new MainMenu(getString(R.string.settings), R.drawable.icon_nav_setting);
        menuList.add(aboutUs);
        menuList.add(setting);
        adapter = new NavbarMenuAdapter(this, menuList);
        navMenuListView.setAdapter(adapter);
        navMenuListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView elv, View view, int groupPosition, long id) {
                // Returning true handles the click so the group does not expand, and the drawer
                // closes whichever title matched.
                String title = menuList.get(groupPosition).getTitle();
                if (title.equals(getString(R.string.about_u))) {
                    // 关于我们
                    startActivity(new Intent(DeviceSelectActivity.this, AboutUsActivity.class));
                }
                else if (title.equals("设置")) {
                    // 初始化设置
                    startActivity(new Intent(DeviceSelectActivity.this, InitSettingActivity.class));
                }
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        });
    }

    /**
     * Closes the drawer after any view id, including ids not listed. iv_lagout shows the same exit
     * confirmation as the listener set in initViews.
     */
    public void onDrawerMenuClick(View view) {
        switch (view.getId()) {
            case R.id.ll_select_device:
                drawerLayout.closeDrawer(Gravity.START);
                break;
            case R.id.iv_lagout:
                new XPopup.Builder(this).asConfirm("退出应用", "确定要退出APP吗？",
                        () -> DeviceSelectActivity.this.finishAffinity(), () -> {
                        }).show();
                break;
        }
        drawerLayout.closeDrawer(Gravity.START);
    }

}
