/*
 * Lists saved device connections and logs in to one that is tapped, scanned by QR code or just
 * added. initListData reloads the rows from connectDBDao on every resume and after each result or
 * login outcome. doLogin loads the row for an IP, sets the Volley connection parameters and posts
 * a Device.Login request. On success it connects ClientService, marks the row connect_device,
 * broadcasts action_login_success and closes the screen. Results arrive two ways: from the add
 * page through the launcher callback, and from the edit page and the scanner through
 * onActivityResult with REQUES_CODE.
 */
package net.zalrofen.solink.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.android.volley.Response;
import com.umeng.analytics.MobclickAgent;
import com.wm.remusic.net.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.ui.adapter.ConnectListAdapter;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.listener.ItemChangInterFace;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.zxing.ZxingStartActivity;
import net.zalrofen.solink.app.volumio.Config;

public class ConnectListActivity extends BaseActivity implements AdapterView.OnItemClickListener,ItemChangInterFace {
    private LinearLayout llBack;
    private LinearLayout llRefresh;
    private ListView lvConnectList;
    private TextView tvAddConnect;
    private LinearLayout llEmpty;

    /**
     * The adapter holds this list, so it is cleared and refilled in place rather than replaced.
     */
    private List<ConnectDeviceEntity> connectList;//当前设备
    private ConnectListAdapter connectListAdapter;
    /**
     * Id of the row being logged in to. A tap sets it and doLogin sets it again from the IP
     * lookup; the success handler then marks that row connect_device.
     */
    private String _id;
    /**
     * IP of a row inserted in onActivityResult for a scanned device that was not yet stored,
     * otherwise null. The login error handler deletes a row only when the failed IP equals this
     * value. A tap clears it, so a failed login never removes a row that was already saved.
     */
    private String addedIp;
    /**
     * Used for the edit page and the QR scan, which are started with startActivityForResult; the
     * add page returns through the launcher instead.
     */
    private final int REQUES_CODE=2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tintManager.setStatusBarTintResource(R.color.common_top);//通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        setContentView(R.layout.activity_connect_list);
        initViews();
    }

    private void initViews() {
        llBack = (LinearLayout) findViewById(R.id.ll_connect_back);
        llRefresh=(LinearLayout)findViewById(R.id.ll_connect_reflash);
        lvConnectList = (ListView) findViewById(R.id.lv_connect);
        tvAddConnect=(TextView) findViewById(R.id.tv_lable);
        llEmpty=(LinearLayout)findViewById(R.id.llEmpty);
        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                finish();
            }
        });
        // Despite the field name, this button opens the QR scanner; its result returns through
        // onActivityResult.
        llRefresh.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                Intent intent=new Intent(ConnectListActivity.this, ZxingStartActivity.class);
                startActivityForResult(intent, REQUES_CODE);
            }
        });

        // registerForActivityResult must run before the activity is started; it is called here
        // from onCreate through initViews, which meets that rule.
        ActivityResultLauncher<Intent> QRcodeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> {
                // The add page has already saved the row, so after the list reloads, doLogin finds
                // that row by IP.
                if (result.getResultCode() == RESULT_OK) {
                    // There are no request codes
                    initListData();
                    Intent data = result.getData();
                    if (data != null) {
                        String ip = data.getStringExtra("ip");
                        LogUtil.showLog("ip=" + ip);
                        doLogin(ip);
                    }
                }
                });

        tvAddConnect.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                Intent intent=new Intent(ConnectListActivity.this,ConnectActivity.class);
                QRcodeLauncher.launch(intent);
            }
        });
        // Must exist before the adapter is built, because the adapter is given this list.
        connectList=new ArrayList<ConnectDeviceEntity>();
        connectListAdapter=new ConnectListAdapter(this,connectList,this);
        lvConnectList.setAdapter(connectListAdapter);

        lvConnectList.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Offline, a dialog offers to open the Wi-Fi picker and no login is tried.
        if (!NetworkUtils.isConnectInternet(this)){
            connectTisDialog(getString(R.string.no_wifi_tis));
        }else {
            // A tap on the row already marked connect_device does nothing.
            if (!Objects.equals(connectList.get(position).getSort(), "connect_device")){
                _id=connectList.get(position).get_id();
                addedIp = null;
                // This row is marked current before the login, whether or not the login succeeds.
                connectDBDao.updateIsCurrent(_id);
                doLogin(connectList.get(position).getIp());
            }
        }

    }

    //BEGIN FOR Dialog
    private void connectTisDialog(String tis) {
        // Showing a dialog for a finishing activity can fail, so the dialog is skipped then.
        if (!this.isFinishing()){
            new AlertDialog.Builder(this).setTitle(R.string.tis).setMessage(tis)
                    .setPositiveButton(R.string.open_wifi_setting, (dialog, which) -> {
                        Intent intent = new Intent();
                        // This intent action opens the system screen for choosing a Wi-Fi network.
                        intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                        startActivity(intent);
                    }).show();
        }
    }
    //END FOR Dialog

    private void doLogin(String ip) {
        // Every listener path below closes this progress dialog.
        showProgressDialog();
        // The row of the ip being logged in to gives the id and the credentials, every time.
        ConnectDeviceEntity connectDevice = connectDBDao.getIPColumn(ip);
        _id=connectDevice.get_id();
        // The login always uses Config.PORT together with the row's stored account and password.
        VolleyDao.setConnectParam(ip,Config.PORT,connectDevice.getAccount(),connectDevice.getPassword());
        Response.Listener resListener = (Response.Listener<String>) response -> {
            try {
                LoginResultEntity loginEntity = HomeActivity.fraGson.fromJson(response, LoginResultEntity.class);
                exitProgressDialog();
                // A null error means success. A non-null error only closes the dialog, leaving the
                // screen open and the row unchanged.
                if (loginEntity.getError() == null) {
                    ClientService.getInstance().connect(ip);
                    connectDBDao.updateSort("connect_device",_id);
                    sendBroadcast(new Intent("action_login_success"));
                    initListData();
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                exitProgressDialog();
                CusToastUtil.showText(ConnectListActivity.this, getString(R.string.connect_fail), 1000);
            }
        };
        Response.ErrorListener errListener = error -> {
            LogUtil.showLog("error=" + error.getMessage());
            // A failure deletes the row with this IP only if it was just added from a scan.
            ConnectDeviceEntity connectDevice2 = connectDBDao.getIPColumn(ip);
            if (connectDevice2!=null && ip.equals(addedIp)){
                connectDBDao.deleteColumn(connectDevice2.get_id());
            }
            exitProgressDialog();
            CusToastUtil.showText(ConnectListActivity.this, getString(R.string.connect_fail), 1000);
            // The list is reloaded so that a deleted scanned row disappears from it.
            initListData();
        };
        // volleyRequest builds the request body, which is posted as the Device.Login method.
        String data = volleyRequest.newLoginRequest();
        HomeActivity.fraVolleyDao.postJToService("Device.Login", data, resListener, errListener);

    }

    private void initListData() {
        connectList.clear();
        List<ConnectDeviceEntity> connectResultList=connectDBDao.getConnectDeviceList();
        connectList.addAll(connectResultList);
        connectListAdapter.notifyDataSetChanged();
        // With no rows, the list is hidden and the empty view is shown instead.
        if (connectList.isEmpty()){
            lvConnectList.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }else {
            lvConnectList.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result from the edit page or the scan; a delete returns OK without data, so only the
        // list is reloaded.
        if (requestCode == REQUES_CODE
                && resultCode == Activity.RESULT_OK) {
            initListData();
            if (data != null) {
                String ip = data.getStringExtra("ip");
                LogUtil.showLog("ip=" + ip);
                // A scanned device not saved yet is saved first, with the credentials
                // NoConnectFragment saves; a failed login deletes it again.
                addedIp = null;
                if (connectDBDao.getIPColumn(ip) == null) {
                    // Lookup by IP decides whether the scanned device is new; only then is a row
                    // inserted and addedIp set.
                    connectDBDao.addConnectDevice(ip, "", ip, "", "zalrofen", "zalrofen", "not_connect_device", 0);
                    addedIp = ip;
                }
                doLogin(ip);
            }
        }
    }

    private void openEditItemPage(int position) {
        Intent intent=new Intent(ConnectListActivity.this,ConnectActivity.class);
        // ConnectActivity reads "item" with getStringExtra, so the id is sent as a string.
        intent.putExtra("item",""+connectList.get(position).get_id());
        startActivityForResult(intent, REQUES_CODE);
    }

    @Override
    public void editItem(int position) {
        openEditItemPage(position);
    }

    @Override
    public void deleteItem(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A row marked connect_device cannot be deleted; only an information dialog is shown.
        if (connectList.get(position).getSort().equals("connect_device")){
            builder.setTitle(R.string.tis).setMessage(R.string.connect_is_using_tip)
                    .setPositiveButton(R.string.ok,null).show();
        }else {
            builder.setTitle(R.string.tis).setMessage(R.string.delete_connect_tip)
                    .setPositiveButton(R.string.sure, (dialog,which) -> {
                        // The id is read when the user confirms, using the position captured when
                        // the dialog opened.
                        String _id=connectList.get(position).get_id();
                        connectDBDao.deleteColumn(_id);
                        initListData();
                    }).setNegativeButton(R.string.cancel, null).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloaded on every resume, so changes saved on the edit or add page appear here.
        initListData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
