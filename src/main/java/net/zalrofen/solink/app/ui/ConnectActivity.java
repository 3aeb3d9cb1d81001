/*
 * Form screen for adding or editing one saved device connection, with name, IP, port, account,
 * password and a default flag, stored through the inherited connectDBDao. An "item" extra holding
 * a row id selects edit mode: the fields are filled from that row, the default box shows whether
 * that row is the current one, and a delete button appears. Without the extra, the fields start
 * from the phone's own IP, Config.PORT and preset credentials. Save checks the required fields,
 * then updates the matched row or inserts a new one, and returns the IP and port with RESULT_OK.
 */
package net.zalrofen.solink.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.IPUtil;
import net.zalrofen.solink.app.volumio.Config;

public class ConnectActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout llBack;
    private LinearLayout llDelete;

    private EditText etServerName;
    private EditText etIp;
    private EditText etPort;
    private EditText etAccount;
    private EditText etPassword;

    private CheckBox cbDafault;

    private Button btnSave;

    private TextView tvTitle;
    /**
     * Row id from the "item" extra. Null means add mode; otherwise it selects the row that is
     * filled in, saved and deleted.
     */
    private String currenItem ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_connect);
        tintManager.setStatusBarTintResource(R.color.common_top);//通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.common_bottom);
        // Read before initViews, because initViews branches on it to pick edit or add mode.
        currenItem=getIntent().getStringExtra("item");
        initViews();
    }

    private void initViews() {
        llBack = (LinearLayout) findViewById(R.id.ll_connect_back);
        llDelete = (LinearLayout) findViewById(R.id.ll_delete);

        etServerName = (EditText) findViewById(R.id.et_name);
        etIp = (EditText) findViewById(R.id.et_ip);
        etPort = (EditText) findViewById(R.id.et_port);
        etAccount = (EditText) findViewById(R.id.et_account);
        etPassword = (EditText) findViewById(R.id.et_password);
        cbDafault=(CheckBox) findViewById(R.id.cbDafault);
        btnSave = (Button) findViewById(R.id.btn_save);
        tvTitle = (TextView) findViewById(R.id.tv_connect_title);

        btnSave.setOnClickListener(ConnectActivity.this);
        llBack.setOnClickListener(ConnectActivity.this);
        llDelete.setOnClickListener(ConnectActivity.this);

        if (currenItem!=null){
            // cd is the row currently marked current and is used only to set the checkbox; cd2 is
            // the row being edited.
            ConnectDeviceEntity cd=connectDBDao.getCurrentConnectColumn();
            ConnectDeviceEntity cd2=connectDBDao.getColumn(currenItem);
            etServerName.setText(cd2.getName());
            etIp.setText(cd2.getIp());
            etPort.setText(""+cd2.getPort());
            etAccount.setText(cd2.getAccount());
            etPassword.setText(cd2.getPassword());
            // The box is ticked only when a current row exists and its id equals the edited id;
            // with no current row it stays unchecked.
            if (cd!=null&&cd.get_id().equals(currenItem)){
                cbDafault.setChecked(true);
            }else {
                cbDafault.setChecked(false);
            }
            tvTitle.setText(getString(R.string.edit_device));
            // The delete row is made visible only here, so deletion is offered only for an
            // existing row.
            llDelete.setVisibility(View.VISIBLE);
        }else {
            // Add mode starts from the phone's own IP and Config.PORT, so a device on the same
            // address is one save away.
            String ipString= IPUtil.getIpAddress(this);
            etIp.setText(ipString);
            etPort.setText(String.valueOf(Config.PORT));
            etAccount.setText("vendoradmin");
            etPassword.setText("YOUR_DEFAULT_PASSWORD");
        }

    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but each view has its own id, so at most one branch runs
        // per click.
        int id = v.getId();
        if (id == R.id.ll_connect_back) {
            finish();
        }
        if (id == R.id.ll_delete) {
            deleteConfirmDialog();
        }
        if (id == R.id.btn_save) {
            String name, ip, port, account, password;
            name = etServerName.getText().toString();
            ip = etIp.getText().toString();
            account = etAccount.getText().toString();
            password = etPassword.getText().toString();
            port = etPort.getText().toString();
            boolean isdefault=cbDafault.isChecked();

            // Only IP, account and password are required; the first empty one shows a one-second
            // toast and aborts the save, while name and port may be blank.
            if (TextUtils.isEmpty(ip)) {
                CusToastUtil.showText(this, getString(R.string.pls_input_ip), 1000);
                return;
            }
            if (TextUtils.isEmpty(account)) {
                CusToastUtil.showText(this, getString(R.string.pls_input_account), 1000);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                CusToastUtil.showText(this, getString(R.string.pls_input_password), 1000);
                return;
            }
            // In edit mode the row is matched by currenItem; in add mode it is matched by IP.
            ConnectDeviceEntity cd=currenItem!=null?connectDBDao.getColumn(currenItem):connectDBDao.getIPColumn(ip);
            if (cd!=null){
                // The existing row is overwritten with the form values, keeping its id.
                connectDBDao.updateColumn(cd.get_id(),name,"",ip,"",account,password,1);
                // The default box is applied to the saved row.
                connectDBDao.updateIsCurrent(cd.get_id(),isdefault);
            }else {
                // A new row starts with sort "not_connect_device", which the list screen treats as
                // a device it may log in to.
                connectDBDao.addConnectDevice(name, "", ip, "", account, password, "not_connect_device", 1);
                if (isdefault){
                    // The insert returns no id, so the new row is looked up again by IP before it
                    // is marked current.
                    ConnectDeviceEntity added=connectDBDao.getIPColumn(ip);
                    if (added!=null){
                        connectDBDao.updateIsCurrent(added.get_id(),true);
                    }
                }
            }


            // The list screen reads "ip" from this result and logs in to that address.
            Intent i = new Intent();
            i.putExtra("ip", ip);
            i.putExtra("port", port);
            setResult(Activity.RESULT_OK, i);
            finish();
        }

    }

    //BEGIN FOR Delete_update_Dialog
    private void deleteConfirmDialog() {
        //noinspection ConstantConditions
        new AlertDialog.Builder(this).setTitle(R.string.tis).setMessage(getString(R.string.delete_connect_tip))
                .setPositiveButton(R.string.confirm, (dialog,which) -> {
                    // Reached only in edit mode, so currenItem holds the id of the row shown. The
                    // result carries no data, so the caller only reloads its list.
                    connectDBDao.deleteColumn(currenItem);
                    setResult(Activity.RESULT_OK);
                    finish();
                }).setNegativeButton(R.string.cancel, null).show();
    }
    //END FOR Delete_update_Dialog
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics library records how long this screen
        // is shown.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
