/*
 * Lets the user connect to a player by typing an address, adding one manually, scanning a QR code,
 * or reusing the current stored device. These paths end in doLogin, which sets the connection
 * parameters and sends a login request. On success it broadcasts the login, opens the socket
 * client and records the device through connectDBDao; on error it deletes the stored record for
 * that IP. Manual add and scan return an ip and port through onActivityResult.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Response;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.ui.ConnectActivity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.zxing.ZxingStartActivity;
import net.zalrofen.solink.app.volumio.Config;

public class NoConnectFragment extends BaseFragment {

	private View view;

	/**
	 * view:返回
	 */
	private LinearLayout llBack;
	private EditText edConnectStr, edIpLastStr;

	/**
	 * Shared by the add and scan screens, so onActivityResult handles both results the same way.
	 */
	private static final int REQUEST_CODE = 10086;

	private Button btnAdd, scan, btnConnect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_no_connect, container, false);
			initViews(view);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		return view;
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View view) {

		llBack = (LinearLayout) view.findViewById(R.id.ll_back);
		edConnectStr = (EditText) view.findViewById(R.id.edConnectStr);//IP
		edIpLastStr = (EditText) view.findViewById(R.id.edIpLastStr);//IP尾号
		btnAdd = (Button) view.findViewById(R.id.btn_add);
		scan = (Button) view.findViewById(R.id.btn_scanadd);//扫描
		btnConnect = (Button) view.findViewById(R.id.btnConnect);//连接

		btnAdd.setOnClickListener(new FastClickListener() {
			@Override
			protected void onFastClick(View v) {
				//跳转到添加界面
				startActivityForResult(new Intent(getActivity(), ConnectActivity.class), REQUEST_CODE);
			}
		});

		scan.setOnClickListener(new FastClickListener() {
			@Override
			protected void onFastClick(View v) {
				//扫描二维码添加设备
				startActivityForResult(new Intent(getActivity(), ZxingStartActivity.class), REQUEST_CODE);
			}
		});

		btnConnect.setOnClickListener(new FastClickListener() {
			@Override
			protected void onFastClick(View v) {
				String connectStr = edConnectStr.getText().toString().trim();
				String lastIpStr = edIpLastStr.getText().toString().trim();
				// A typed address takes priority; only when both fields are empty does it fall
				// back to the current stored device or, if none, to a network search plus a USB
				// check. With only the last-octet field filled, neither branch runs.
				if (!TextUtils.isEmpty(connectStr)) {
					//统一为IP
					String ip = getIP(connectStr);
					// Starts at the default port and is replaced by the stored port for this IP if
					// there is one; parsing then formatting normalises it, so "08080" becomes
					// "8080", and a non-numeric stored port keeps the default because the
					// exception is caught.
					String port = String.valueOf(Config.PORT);
					ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(ip);
					if (connectDeviceEntity != null) {
						try {
							port = String.valueOf(Integer.parseInt(connectDeviceEntity.getPort()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					doLogin(ip, port);
				} else if (TextUtils.isEmpty(lastIpStr)) {
					//查找当前选择连接的设备
					if (connectDBDao.getCurrentConnectColumn() != null) {//执行登陆操作
						ConnectDeviceEntity connectDeviceEntity = connectDBDao.getCurrentConnectColumn();
						if (connectDeviceEntity != null) {
							String port = String.valueOf(Config.PORT);
							try {
								port = String.valueOf(Integer.parseInt(connectDeviceEntity.getPort()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							doLogin(connectDeviceEntity.getIp(), port);
						}
					} else {
						//不存在已连接的设备,后台查找设备
						searchDevices();
						//有线设备,gadget模式查找设备
						checkAndLinkUsbDevice();
					}
				}
			}
		});

		llBack.setOnClickListener(new FastClickListener() {
			@Override
			protected void onFastClick(View v) {
				((HomeActivity) getActivity()).showNavbar();
			}

		});
	}

	/**
	 * 执行登录操作
	 */
	private void doLogin(String ip, String port) {
		// TextUtils.isEmpty is true for null as well, so a result without a port extra also falls
		// back to Config.PORT.
		if (TextUtils.isEmpty(port)) {
			port = String.valueOf(Config.PORT);
		}
		DialogUtil.showProgressDialog(getActivity());
		final int loginPort = Integer.parseInt(port);
		// The target address and port are set on VolleyDao before the login request is built and
		// sent.
		VolleyDao.setConnectParam(ip, loginPort, "zalrofen", "zalrofen");
		Response.Listener<String> reponseListener = (Response.Listener<String>) response -> {
			// The progress dialog is dismissed on both the response path and the error path.
			DialogUtil.exitProgressDialog();
			try {
				LoginResultEntity loginResultEntity = HomeActivity.fraGson.fromJson(response, LoginResultEntity.class);
				// A null error field counts as success; any other response only closes the dialog
				// and shows nothing.
				if (loginResultEntity.getError() == null) {
					Intent intent = new Intent("action_login_success");
					getActivity().sendBroadcast(intent);
					//socket连接远程服务器
					ClientService.getInstance().connect(ip);
					CusToastUtil.showText(getActivity(), getString(R.string.connect_success), 1000);
					ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(ip);
					// A device seen for the first time is inserted from the login result's name,
					// model and hardware version; a known one is updated and then marked as the
					// current device.
					if (connectDeviceEntity == null) {//无此设备记录,连接成功后创建
						connectDBDao.addConnectDevice(loginResultEntity.getResult().getName(),
								loginResultEntity.getResult().getModel(),
								ip,
								loginResultEntity.getResult().getHwver(),
								"zalrofen",
								"zalrofen",
								"connect_device",
								0, loginPort);
					} else {//有此设备记录,连接成功后更新
						connectDBDao.updateColumn(connectDeviceEntity.get_id(),
								loginResultEntity.getResult().getName(),
								loginResultEntity.getResult().getModel(),
								ip, "", "zalrofen", "zalrofen", connectDeviceEntity.getDeviceType(), loginPort);
						//表示已经成功连接,设为当前设备
						connectDBDao.updateIsCurrent(connectDeviceEntity.get_id(), true);
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		};

		// Any Volley error deletes the stored record for this IP before the failure toast, so a
		// device that fails login is dropped from the saved devices.
		Response.ErrorListener errorListener = error -> {
			LogUtil.showLog("error=" + error.getMessage());
			ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(ip);
			if (connectDeviceEntity != null) {
				connectDBDao.deleteColumn(connectDeviceEntity.get_id());
			}

			DialogUtil.exitProgressDialog();
			CusToastUtil.showText(getActivity(), getString(R.string.connect_fail), 1000);
		};

		String reqUrl = HomeActivity.fraVolleyRequest.newLoginRequest();
		HomeActivity.fraVolleyDao.postJToService("Device.Login", reqUrl, reponseListener, errorListener);

	}

	/**
	 * 字符串转化成IP
	 *
	 * @param connectStr IP整数字符串
	 */
	private String getIP(String connectStr) {
		// 输入IP整数
		Long IP = Long.parseLong(connectStr);
		// Splits a decimal integer into four base-256 parts, most significant first. For
		// 3232235777: z = 1, w1 = 3232235776 / 16777216 = 192, y1 = 11010304 / 65536 = 168, x1 =
		// 256 / 256 = 1, giving 192.168.1.1. A dotted address typed directly is not numeric, so
		// Long.parseLong throws NumberFormatException.
		long z = IP % (256);
		long w = 256 * 256 * 256;
		long w1 = (IP - z) / w;
		long y = 256 * 256;
		long y1 = (IP - w1 * w - z) / y;
		long x = 256;
		long x1 = (IP - w1 * w - y1 * y - z) / x;

		String ip = w1 + "." + y1 + "." + x1 + "." + z;
		return ip;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//添加或扫码添加设备返回
		if (requestCode == REQUEST_CODE) {
			// -1 is Activity.RESULT_OK; a cancelled screen or missing data leaves things
			// unchanged.
			if (resultCode == -1) {
				if (data != null) {
					String ip = data.getStringExtra("ip");
					String port = data.getStringExtra("port");
					LogUtil.showLog("ip=" + ip);
					doLogin(ip, port);
				}
			}
		}
	}
}
