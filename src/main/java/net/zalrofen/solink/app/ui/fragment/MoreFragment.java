/*
 * Shows a menu of buttons that each open another screen or close the host activity. The inflated
 * view is cached in a field so the layout lookup and listener setup happen only once across view
 * recreations, and a single onClick dispatches on the clicked view's id.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.AboutUsActivity;
import net.zalrofen.solink.app.ui.ConnectListActivity;
import net.zalrofen.solink.app.ui.SettingActivity;
import net.zalrofen.solink.app.util.Constants;
import net.zalrofen.solink.app.volumio.Config;
import net.zalrofen.solink.app.volumio.ui.RegTypeActivity;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	/**
	 * 视图Button:连接设备、关于我们、设置、SocketIO、退出 <br />
	 */
	private Button btnConnectDevice, btnAboutUs, btnSetting, btnExit, btn_socketio;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating only when view is null reuses the same view and listeners; the parent check
		// below is what lets that cached view be returned again, since a view that still has a
		// parent cannot be added to another container.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_more, container, false);
			initViews(view);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;

	}

	/** 初始化视图组件 */
	private void initViews(View view){
		btnConnectDevice = (Button) view.findViewById(R.id.btn_connect_device);
		btnAboutUs = (Button) view.findViewById(R.id.btn_about_us);
		btnSetting = (Button) view.findViewById(R.id.btn_setting);
		btnExit = (Button) view.findViewById(R.id.btn_exit);
		btn_socketio = (Button) view.findViewById(R.id.btn_socketio);
		btn_socketio.setOnClickListener(this);
		btnConnectDevice.setOnClickListener(this);
		btnAboutUs.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnExit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Each id is tested in its own if, but the ids differ, so at most one branch runs per
		// click.
		if (id == R.id.btn_connect_device) {
			// The connection list is started for a result with request code 1, unlike the other
			// screens, which are started plainly.
			startActivityForResult(new Intent(getActivity(), ConnectListActivity.class), 1);
		}
		if (id == R.id.btn_about_us) {
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
		}
		if (id == R.id.btn_setting) {
			startActivity(new Intent(getActivity(), SettingActivity.class));
		}
		if (id == R.id.btn_socketio) {
			// the players the app's own DNS-SD search looks for: "_solink._tcp." in "local."
			startActivity(RegTypeActivity.createIntent(getActivity(), Config.LOCAL_DOMAIN,
					Constants.SERVICE_PREFIX + "." + Config.TCP_REG_TYPE_SUFFIX + "."));
		}
		if (id == R.id.btn_exit) {
			// Exit finishes the whole host activity, not just this fragment.
			getActivity().finish();
		}
	}
}
