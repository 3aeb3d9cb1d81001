/*
 * Shows and edits the device's DAC filter setting: a list picks a filter index, the cs_fir switch
 * sends filter type 0 and shows or hides a mask over the list, and the cs_iir switch sends type 1.
 * Views are wired first, then the current setting is read from the device through AppManager. The
 * reply arrives on another thread and is applied with runOnUiThread. Each change is sent at once
 * with updateDACFilter(type, enabled, index), and the submit button only asks the device to write
 * its state to flash.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.adapter.DacFilterAdapter;
import net.zalrofen.solink.app.ui.view.CustomSwitch;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.adapter.MBDataCallbackAdapter;

public class DACFilterFragment extends BaseFragment {

    private static final String TAG = "DACFilterFragment";
    private CustomSwitch csFir;
    private CustomSwitch csIIr;
    private View filterMask;
    private DacFilterAdapter dacFilterAdapter;
    private Button btnSubmit;
    private RecyclerView rvDacFilter;
    private TextView tvTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dac_filter, null);
        // The read reply uses the adapter, switches and mask, so they must be assigned before the
        // request goes out.
        initViews(view);
        initData();
        return view;
    }

    private void initViews(View view) {
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText("DAC 滤波器");
        rvDacFilter = view.findViewById(R.id.rv_dac_filter);
        csFir = view.findViewById(R.id.cs_fir);
        csIIr = view.findViewById(R.id.cs_iir);
        filterMask = view.findViewById(R.id.filter_mask);
        btnSubmit = view.findViewById(R.id.btn_submit);

        dacFilterAdapter = new DacFilterAdapter(getActivity());
        dacFilterAdapter.setOnItemChangeListener(new DacFilterAdapter.OnItemChangeListener() {
            @Override
            public void onChanged(int position) {
                // Choosing a row always sends type 0 as enabled, with the row position as the new
                // index.
                AppManager.getInstance().updateDACFilter((byte) 0, true, (byte) position);
            }
        });
        rvDacFilter.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rvDacFilter.setAdapter(dacFilterAdapter);

        csFir.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The mask over the list is shown while this switch is off and removed while it is
                // on.
                if (!isChecked) {
                    filterMask.setVisibility(View.VISIBLE);
                } else {
                    filterMask.setVisibility(View.GONE);
                }
                // The current list index goes with the switch state, so the device always gets the
                // full type 0 setting.
                AppManager.getInstance().updateDACFilter((byte) 0, isChecked, (byte) dacFilterAdapter.getCheckIndex());
            }
        });
        csIIr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Type 1 carries the same list index as type 0.
                AppManager.getInstance().updateDACFilter((byte) 1, isChecked, (byte) dacFilterAdapter.getCheckIndex());
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes are already applied live; this button only persists them.
                AppManager.getInstance().save2Flash();
            }
        });
    }

    private void initData() {
        AppManager.getInstance().readDacFilter(new MBDataCallbackAdapter() {
            @Override
            public void onMBDataReadResult(int fullClass, int subClass, byte[] data) {
                Activity activity = getActivity();
                // The reply can come after the fragment has left its activity; it is then dropped.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Bytes 4, 5 and 6 are read, so replies shorter than 7 bytes are logged
                        // and ignored.
                        if (data.length < 7) {
                            Log.e(TAG, "run: data.length<7 1");
                            return;
                        }
                        boolean isFir = data[4] == 1;
                        // The index is set first: the switches' listeners send it back.
                        dacFilterAdapter.changeCheck(data[5]);
                        // setChecked calls the listener only when the state actually changes, so
                        // an unchanged switch sends nothing back.
                        csFir.setChecked(isFir);
                        csIIr.setChecked(data[6] == 1);
                        // The mask is set here too, because the listener does not run when the
                        // switch state is unchanged.
                        if (data[4] != 1) {
                            filterMask.setVisibility(View.VISIBLE);
                        } else {
                            filterMask.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
    }
}
