/*
 * Shows the UAC versions that the connected USB device offers as a single-choice radio list and
 * switches the device to the chosen one. The adapter builds the rows once from the device
 * connection and chip id; initData then reads the current version and marks its row. checkIndex
 * holds the selected row and is shared between the read callback, row binding and the radio
 * listener. Each row maps to device code 0, 2 or 3, both when reading the version and when writing
 * it.
 */
package net.zalrofen.solink.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import net.zalrofen.solink.app.R;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.MBDeviceManager;
import net.zalrofen.usb.device.adapter.MBDataCallbackAdapter;
import net.zalrofen.usb.device.cb.MBConnection;
import net.zalrofen.usb.spv.Odt_api;

public class UACSettingActivity extends BaseActivity {
    private RecyclerView rvUacVersion;
    /**
     * Index of the selected row; it starts at 1 until the device reports its version.
     */
    private AtomicInteger checkIndex = new AtomicInteger(1);
    private UacAdapter uacAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        tintManager.setStatusBarTintResource(R.color.common_top);//通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.common_bottom);//设置底部颜色
        setContentView(R.layout.activity_uac_setting);

        initViews();
        // Runs after initViews because the read callback refreshes uacAdapter.
        initData();
    }

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("UAC设置");
        rvUacVersion = (RecyclerView) findViewById(R.id.rv_uac_version);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        uacAdapter = new UacAdapter();
        rvUacVersion.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvUacVersion.setAdapter(uacAdapter);
    }

    private void initData() {
        // The callback may arrive off the main thread, so its handling is posted to the UI thread
        // before it touches the adapter.
        AppManager.getInstance().readUacVersion(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int reg, int datalen, byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The version code is taken from byte 4 of the reply; codes other than 0,
                        // 2 and 3 keep the current row.
                        int uacVersion = data[4];
                        switch (uacVersion) {
                            case 0://UAC1.0
                                checkIndex.set(0);
                                break;
                            case 2://UAC2.0_PRO
                                checkIndex.set(1);
                                break;
                            case 3://UAC2.0_MAX
                                checkIndex.set(2);
                                break;
                        }
                        Log.d(getClass().getName(), "uacVersion=" + uacVersion);
                        // Rebinds every row so each radio button shows the new checkIndex.
                        for (int i = 0; i < uacAdapter.getItemCount(); i++) {
                            uacAdapter.notifyItemChanged(i);
                        }
                    }
                });
            }
        });
    }

    class UacAdapter extends RecyclerView.Adapter<UacAdapter.ViewHolder> {
        private ArrayList<String> list = new ArrayList<>();

        /**
         * Leaves the list empty, so no rows appear, when there is no device connection, no USB
         * device or no chip id. Otherwise it initialises the chip interface and lists two
         * versions, adding a third only for one chip id.
         */
        public UacAdapter() {
            MBConnection conn = MBDeviceManager.getInstance().getDevCon();
            if (conn != null && conn.usbDevice != null) {
                Odt_api.getInstance().odt_init(conn.usbDevice, conn.usbDeviceConnection);
                byte[] chipId = Odt_api.getInstance().getChipId();
                if (chipId != null) {
                    list.add("UAC1.0");
                    list.add("UAC2.0Pro");
                    // The first four bytes of the chip id are read as a little-endian int; for
                    // example, bytes 00 44 21 49 give 0x49214400.
                    int iChipId = ByteBuffer.wrap(chipId).order(ByteOrder.LITTLE_ENDIAN).getInt();
                    if (iChipId == 0x49214400) {
                        list.add("UAC2.0Max");
                    }
                }
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(UACSettingActivity.this).inflate(R.layout.item_uac_version, parent, false);
            ViewHolder holder = new ViewHolder(v);
            // Each holder gets one listener, which reads its row from the button's tag;
            // onBindViewHolder sets that tag before each setChecked.
            holder.rbUacVersion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int position = (int) compoundButton.getTag();
                    // Binding calls setChecked, which can fire this listener. Unchecks, and checks
                    // of the row already selected, are ignored, so only a new choice by the user
                    // gets past.
                    if (b && position != checkIndex.get()) {
                        // Records the new row. Radio buttons in separate rows are not grouped, so
                        // the rebinding below is what unchecks the old one.
                        checkIndex.set(position);
                        // 刷新所有
                        for (int i = 0; i < uacAdapter.getItemCount(); i++) {
                            uacAdapter.notifyItemChanged(i);
                        }
                        // Rows map back to device codes: row 0 sends 0, row 1 sends 2 and row 2
                        // sends 3, the reverse of the mapping used when reading.
                        switch (checkIndex.get()) {
                            case 0://UAC1.0
                                AppManager.getInstance().changeUacVersion(0);
                                break;
                            case 1://UAC2.0_PRO
                                AppManager.getInstance().changeUacVersion(2);
                                break;
                            case 2://UAC2.0_MAX
                                AppManager.getInstance().changeUacVersion(3);
                                break;
                        }
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String name = list.get(position);
            // The tag must be set before setChecked, so a listener fired by it reads this row and
            // not the old position of a recycled view.
            holder.rbUacVersion.setTag(position);
            holder.tvUacVersion.setText(name);
            holder.rbUacVersion.setChecked(checkIndex.get() == position);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvUacVersion;
            RadioButton rbUacVersion;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvUacVersion = itemView.findViewById(R.id.tv_uac_version);
                rbUacVersion = itemView.findViewById(R.id.rb_uac_version);
            }
        }
    }
}
