/*
 * Shows discovered devices in the first panel and logs in to the one the user picks. A selection
 * first records the device in the local connection table, then sends a Device.Login request to its
 * address on Config.PORT. A successful reply opens HomeActivity, marks the device current,
 * connects ClientService to that host and broadcasts action_login_success 300 ms later. Network
 * errors and unparsable replies end in a dialog whose reconnect button repeats the login for the
 * last selected service.
 */
package net.zalrofen.solink.app.volumio.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.github.druk.rx2dnssd.BonjourService;
import com.google.gson.Gson;

import java.net.URL;
import java.util.Map;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.net.VolleyRequest;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.ui.BaseActivity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.util.Util;
import net.zalrofen.solink.app.volumio.ui.fragment.ServiceBrowserFragment;
import net.zalrofen.solink.app.volumio.ui.fragment.ServiceDetailFragment;
import net.zalrofen.solink.app.volumio.Config;

/**
 * Activity to display list of discovered services
 */
public class VolumIoMainActivity extends BaseActivity implements ServiceBrowserFragment.ServiceListener,
    ServiceDetailFragment.ServiceDetailListener {
  /**
   * Static copies of the base activity's request helpers, filled by initVolley during onCreate.
   * They are null until an instance is created, and afterwards hold the latest instance's objects.
   */
  public static VolleyRequest fraVolleyRequest;
  public static VolleyDao fraVolleyDao;
  public static Gson fraGson;
  public static Response.ErrorListener fraErrorListener;
  public static Response.ErrorListener fraErrorListener2;

  private static final String PARAM_DOMAIN = "domain";
  private static final String PARAM_REG_TYPE = "reg_type";
  private static final String PARAM_SERVICE_NAME = "service_name";

  private String domain;
  private String regType;

  private String serviceName;
  private BonjourService mBonjourService;
  private Response.ErrorListener connectErrorListener;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tintManager.setStatusBarTintResource(R.color.common_top);
    tintManager.setNavigationBarTintResource(R.color.common_bottom);
    // Must run before any login, because doLogin parses with fraGson and sends with fraVolleyDao.
    initVolley();
    setContentView(R.layout.activity_volum_main);

    if (savedInstanceState == null) {
      // set default domain
      domain = "local.";
      Intent intent = getIntent();
      if (intent != null) {
        regType = intent.getStringExtra(PARAM_REG_TYPE);
        // The default survives only when there is no intent; getStringExtra returns null for a
        // missing extra, so an intent without a domain leaves it null.
        domain = intent.getStringExtra(PARAM_DOMAIN);
        getSupportFragmentManager().beginTransaction().replace(R.id.first_panel,
            ServiceBrowserFragment.newInstance(domain, regType)).commit();
      }
    }

    // Dismisses the progress dialog first. With no network nothing more is shown; a timeout gets
    // the time-out message, and any other failure gets the generic connect message.
    connectErrorListener = error -> {
      exitProgressDialog();
      if (!Util.isNetworkConnected(mContext)) {
        return;
      }
      if (error instanceof TimeoutError) {
        connectTisDialog(getString(R.string.connect_time_out));
      } else {
        connectTisDialog(getString(R.string.no_connect_set_connect_tis));
      }
    };
  }

  private void initVolley() {
    fraVolleyRequest = volleyRequest;
    fraVolleyDao = volleyDao;
    fraGson = gson;
    fraErrorListener = errorListener;
    fraErrorListener2 = errorListener2;
  }

  private void connectTisDialog(String string) {
    // Skips the dialog once the activity is finishing; the reconnect button reuses
    // mBonjourService, the service from the latest selection.
    if (!isFinishing()) {
      new AlertDialog.Builder(VolumIoMainActivity.this).setTitle(R.string.tis)
          .setMessage(string)
          .setPositiveButton(R.string.re_connect, (dialog, which) -> doLogin(mBonjourService))
          .setNegativeButton(R.string.cancel, null)
          .show();
    }
  }

  @Override public void onServiceWasSelected(String regType, String domain,
      BonjourService bonjourService) {
    this.mBonjourService = bonjourService;
    Map<String, String> txt = bonjourService.getTxtRecords();
    // Looks up the mac TXT record first, then the host. A known mac updates that row, an unknown
    // mac with a known host writes nothing, and only a device unknown by both gets a new row.
    // Missing TXT keys come back from the map as null and are passed on as null.
    ConnectDeviceEntity entity1 = connectDBDao.getMacColumn(txt.get("mac"));

    if (entity1 == null) {
      ConnectDeviceEntity entity2 = connectDBDao.getIPColumn(txt.get("host"));
      if (entity2 == null) {
        connectDBDao.addConnectDevice(txt.get("name"), txt.get("model"), txt.get("host"),
            txt.get("mac"), "device_user", "YOUR_DEVICE_PASSWORD", "not_connect_device", 0);
      }
    } else {
      connectDBDao.updateColumn(entity1.get_id(), txt.get("name"), txt.get("model"), txt.get("host"),
          txt.get("mac"), "device_user", "YOUR_DEVICE_PASSWORD", 0);
    }
    // Login runs whatever the table lookup did.
    doLogin(bonjourService);
  }

  private void doLogin(BonjourService bonjourService) {
    showProgressDialog();

    final String host;
    // Address choice falls back from IPv4 to IPv6 to the advertised host name.
    if (bonjourService.getInet4Address() != null) {
      host = bonjourService.getInet4Address().getHostAddress();
    } else if (bonjourService.getInet6Address() != null) {
      host = bonjourService.getInet6Address().getHostAddress();
    } else {
      host = bonjourService.getHostname();
    }

    //公用的请求参数是ip,账号，密码
    final int port = Config.PORT;
    VolleyDao.setConnectParam(host, port, "device_user", "YOUR_DEVICE_PASSWORD");

    Response.Listener<String> getListener = response -> {
      try {
        LoginResultEntity entity = fraGson.fromJson(response, LoginResultEntity.class);

        exitProgressDialog();
        // A reply with an error, or without a result, only closes the progress dialog; no message
        // is shown and the user stays on this screen.
        if (entity.getError() == null && entity.getResult() != null) {
          startActivity(new Intent(this, HomeActivity.class));
          // The row is found by the resolved address, so it is reordered and marked current only
          // when a stored host matches that text.
          final ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(host);
          if (connectDeviceEntity != null) {
            connectDBDao.updateSort("connect_device",
                connectDeviceEntity.get_id());
            connectDBDao.updateIsCurrent(connectDeviceEntity.get_id());
          }
          ClientService.getInstance().connect(host);
          // The login broadcast goes out 300 ms after HomeActivity is started and ClientService is
          // told to connect.
          new Handler().postDelayed(
              () -> sendBroadcast(new Intent("action_login_success")),
              300);
        }
      } catch (Exception e) {
        // A reply that fails to parse, or any failure in the success steps, is reported with the
        // generic connect message.
        e.printStackTrace();
        exitProgressDialog();
        connectTisDialog(getString(R.string.no_connect_set_connect_tis));
      }
    };
    // The body comes from the base activity's volleyRequest, while sending uses fraVolleyDao,
    // which initVolley set to the base activity's volleyDao.
    String jsonObject = volleyRequest.newLoginRequest();
    fraVolleyDao.postJToService("Device.Login", jsonObject, getListener,
        connectErrorListener);
  }

  /**
   * Stops, updates and HTTP server finds are ignored here.
   */
  @Override public void onServiceStopped(BonjourService bonjourService) {
  }

  @Override public void onHttpServerFound(URL uri) {
  }

  @Override public void onServiceUpdated(BonjourService bonjourService) {
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    outState.putString(PARAM_DOMAIN, domain);
    outState.putString(PARAM_REG_TYPE, regType);
    outState.putString(PARAM_SERVICE_NAME, serviceName);
    super.onSaveInstanceState(outState);
  }

  private long exitTime = 0;

  @Override public void onBackPressed() {
    super.onBackPressed();
  }
}
