/*
 * Shown when there is no network: one button opens the system Wi-Fi picker, the back row restores
 * HomeActivity's navigation bar, and a retry button checks connectivity again. The view is
 * inflated once and cached, but the listeners are set again on every onCreateView call, replacing
 * the previous ones.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.wm.remusic.net.NetworkUtils;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.CusToastUtil;

public class NoWifiFragment extends BaseFragment {

	private View view;
	private ConnectDBDao connectDBDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_no_wifi, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		((Button) view.findViewById(R.id.btnSetNetwork)).setOnClickListener(new FastClickListener() {
			@Override
			protected void onFastClick(View v) {
				//跳到WiFi选择页面
				Intent intent = new Intent();
				// Opens the system Wi-Fi network picker by its platform action string instead of
				// naming an activity.
				intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
				startActivity(intent);
			}
		});

		view.findViewById(R.id.ll_back).setOnClickListener(new FastClickListener() {
			@Override
			protected void onFastClick(View v) {
				((HomeActivity) getActivity()).showNavbar();
			}

		});

		((Button) view.findViewById(R.id.btnReconnectNetwork)).setOnClickListener(new FastClickListener() {
			@Override
			protected void onFastClick(View v) {
				//检查网络
				boolean connectInternet = NetworkUtils.isConnectInternet(view.getContext());
				if (connectInternet) {
					connectDBDao = ConnectDBDao.getInstance(view.getContext());
					ConnectDeviceEntity currentconnect = connectDBDao.getCurrentConnectColumn();
					SharedPreferences settings_share_prerences = view.getContext()
							.getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
					// Auto-login runs only when a current device is stored and the auto-connect
					// preference, which defaults to false, is on; otherwise a device search
					// starts.
					boolean isAutoConnect = settings_share_prerences.getBoolean("share_auto_connect", false);
					if (currentconnect != null && isAutoConnect) {
						//自动登录
						autoLogin();
					} else {
						searchDevices();
					}
				} else {
					// Without internet, the retry only shows a one-second notice and starts no
					// search or login.
					CusToastUtil.showText(view.getContext(), "打开设备网络后再试", 1000);
				}
			}
		});
		return view;
	}
}
