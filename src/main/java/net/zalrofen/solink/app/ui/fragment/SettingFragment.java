/*
 * Settings screen. Two rows open the connection list and sound engine activities, back shows the
 * home navbar, and two checkboxes persist auto-connect and USB DAC flags in the inherited
 * sharePre. The view is inflated once and detached from any old parent before it is returned.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.ConnectListActivity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.SoundEngineActivity;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class SettingFragment extends BaseFragment {

    private View view;
    private CheckBox cbAutoConnect, cbSoundControl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view means listeners are set up only once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_setting, container, false);
            initViews(view);
        }
        // A view that is still attached to its old container cannot be added again, so it is
        // removed from it first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    private void initViews(View view) {
        // One editor is shared by both checkbox listeners, and each toggle writes its key at once.
        final SharedPreferences.Editor editor = sharePre.edit();
        view.findViewById(R.id.ll_back).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                ((HomeActivity)getActivity()).showNavbar();
            }
        });
        view.findViewById(R.id.rlConnectList).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                startActivity(new Intent(getActivity(), ConnectListActivity.class));
            }
        });

        view.findViewById(R.id.rlSoundEngine).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View view) {
                startActivity(new Intent(getActivity(), SoundEngineActivity.class));
            }
        });

        cbAutoConnect = (CheckBox)view.findViewById(R.id.cb_auto_connect);
        // When the key is missing, auto-connect defaults to on, while usb_dac_switch below
        // defaults to off.
        boolean autoConnect = sharePre.getBoolean("share_auto_connect", true);
        // The box is checked before the listener is attached, so restoring the saved value does
        // not trigger a write.
        cbAutoConnect.setChecked(autoConnect);
        cbAutoConnect.setOnCheckedChangeListener((buttonView, isChecked) -> {
            editor.putBoolean("share_auto_connect",isChecked).apply();
            editor.commit();
        });

        cbSoundControl = (CheckBox)view.findViewById(R.id.cb_sound_control);
        boolean usbDacSwitch = sharePre.getBoolean("usb_dac_switch", false);
        cbSoundControl.setChecked(usbDacSwitch);
        cbSoundControl.setOnCheckedChangeListener((buttonView, isChecked) -> {
            editor.putBoolean("usb_dac_switch",isChecked).apply();
            editor.commit();
        });
    }
}
