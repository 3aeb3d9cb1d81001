/*
 * Hosts the app's main screen. It shows one fragment at a time out of a fixed set, and drives a
 * slide-in navigation menu whose entries depend on the stored connection type. It also keeps a
 * mini player in step with the device by polling its playback status over Volley. While the menu
 * is open or the settings fragment is visible, it runs multicast send and receive threads and
 * folds each discovered device into the menu's first group. From that menu the user can log in to
 * a device, which stores it through ConnectDBDao. Fragments and other activities talk back to this
 * class through EventBus MiniPlayEvents, the broadcasts registered in initBroadcast, and the
 * listener interfaces it implements.
 */
package net.zalrofen.solink.app.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.anpmech.mpd.MPD;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.wm.remusic.net.NetworkUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.db.UserDBDao;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.mpd.MPDControl;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.net.VolleyRequest;
import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.response_entity.AudioInfoEntity;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.response_entity.NFOData;
import net.zalrofen.solink.app.response_entity.TimeBean;
import net.zalrofen.solink.app.response_entity.VideoInfoEntity;
import net.zalrofen.solink.app.ui.adapter.NavbarMenuAdapter;
import net.zalrofen.solink.app.ui.bean.MainMenu;
import net.zalrofen.solink.app.ui.bean.SubMenu;
import net.zalrofen.solink.app.ui.bean.UserInfo;
import net.zalrofen.solink.app.ui.dialog.AudioPlayQueueDialog;
import net.zalrofen.solink.app.ui.event.MiniPlayEvent;
import net.zalrofen.solink.app.ui.fragment.BaseFragment;
import net.zalrofen.solink.app.ui.fragment.BrowseFragment;
import net.zalrofen.solink.app.ui.fragment.ControlFragment;
import net.zalrofen.solink.app.ui.fragment.DACFilterFragment;
import net.zalrofen.solink.app.ui.fragment.DeviceMICFragment;
import net.zalrofen.solink.app.ui.fragment.DeviceStateFragment;
import net.zalrofen.solink.app.ui.fragment.EqualizerFragment;
import net.zalrofen.solink.app.ui.fragment.FireWareFragment;
import net.zalrofen.solink.app.ui.fragment.LittleTailEqualizerFragment;
import net.zalrofen.solink.app.ui.fragment.MoreFragment;
import net.zalrofen.solink.app.ui.fragment.MusicCueFragment;
import net.zalrofen.solink.app.ui.fragment.NoConnectFragment;
import net.zalrofen.solink.app.ui.fragment.NoWifiFragment;
import net.zalrofen.solink.app.ui.fragment.PlayListFragment;
import net.zalrofen.solink.app.ui.fragment.SettingFragment;
import net.zalrofen.solink.app.ui.fragment.ShareFragment;
import net.zalrofen.solink.app.ui.fragment.USBDeviceSettingFragment;
import net.zalrofen.solink.app.ui.fragment.USBResetFragment;
import net.zalrofen.solink.app.ui.listener.BrowseFraClickListener;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.listener.PlayFraClickListener;
import net.zalrofen.solink.app.ui.listener.PlayListFraClickListener;
import net.zalrofen.solink.app.ui.thread.MultiReceiveThread;
import net.zalrofen.solink.app.ui.thread.MultiSendThread;
import net.zalrofen.solink.app.util.ActivityExitUtils;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.LogcatFileManager;
import net.zalrofen.solink.app.volumio.Config;
import net.zalrofen.usb.device.MBDeviceManager;

import org.eclipse.jetty.util.ajax.JSON;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends BaseActivity implements BrowseFraClickListener, PlayFraClickListener, PlayListFraClickListener {

    /**
     * Bottom tabs in bottomRg order: index 0 is browse, 1 is control and 2 is setting.
     * showBrowseFragment and switchToPlayListFragment pick tabs by these indexes, so
     * initRadioGroup must have filled the array before either runs.
     */
    private RadioButton[] radioButton;

    /**
     * Mini-player state copied from the latest MiniPlayEvent. The click handlers in initEvent read
     * it to build the PlayActivity extras and to choose between the mediaType 1 command names and
     * the audio ones.
     */
    private NFOData nfoData;
    private String videoPath;
    private int mediaType;
    private String title;
    private String cover;
    /**
     * Album-art path last loaded into ivCover. upPlayStatus compares the polled path against it,
     * so the once-a-second poll reloads the image only when the path changes.
     */
    private String lastAlbumart;
    /**
     * Read by the SEARCH_BY_MULTICAST handler case to decide whether the discovery loop keeps
     * rescheduling itself. openNavbar sets it before startMulticast sends the first search
     * message.
     */
    private boolean isNavbarOpen = false;
    private RadioGroup bottomRg;
    /**
     * Fragment last requested through showFragment, which may differ from the one actually shown
     * when a no-connection or no-Wi-Fi fragment is put in its place. onRequestPermissionsResult
     * and onKeyDown dispatch on this value.
     */
    private BaseFragment curFragment;

    private LinearLayout llUserAccount;
    private LinearLayout llNavbar;
    private ExpandableListView navMenuListView;
    private RoundedImageView ivAvatar;
    private TextView tvNickname;
    private TextView tvStatus;
    private ImageView ivLagout;
    private NavbarMenuAdapter adapter;
    private View navbarMask;

    public ControlFragment controlFragment;
    public EqualizerFragment equalizerFragment;
    public LittleTailEqualizerFragment littleTailEqualizerFragment;
    public DeviceStateFragment deviceStateFragment;
    public DeviceMICFragment deviceMICFragment;
    public FireWareFragment fireWareFragment;
    public DACFilterFragment dacFilterFragment;
    public PlayListFragment playListFragment;
    public MusicCueFragment cueListFragment;
    public ShareFragment shareFragment;
    public MoreFragment moreFragment;
    public SettingFragment settingFragment;
    public NoWifiFragment noWifiFragment;
    public NoConnectFragment noConnectFragment;
    public BrowseFragment browseFragment;
    public USBDeviceSettingFragment usbDeviceSettingFragment;
    public USBResetFragment usbResetFragment;


    private RelativeLayout rlPlayMini;
    private RoundedImageView ivCover;
    private DonutProgress playProgress;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private ImageView ivPlay;
    private ImageView ivNext;
    private ImageView ivPlayQueue;
    /**
     * Cue sheet of the current track, used by ivNext to seek within one file. elapseTime is only
     * refreshed by the mediaType 2 branch of upPlayStatus.
     */
    private AudioInfoEntity.ResultBean.AudiosBean.CueFileBean cueFile;
    private int elapseTime;
    private LinearLayout llSelectDevice;

    /**
     * Read once, when the class is loaded, from the ClientService singleton. onKeyDown asks it for
     * a valid status before sending volume steps.
     */
    static MPD mpd = ClientService.getInstance().getmMPD();
    /**
     * When this is non-null, a device-list click logs in without comparing the chosen device with
     * the current one.
     */
    private String usbDevice;
    boolean bUsbDAc = false;

    /**
     * Message code for the one-second status poll. Each handling of it schedules the next one.
     */
    private static final int GET_PLAY_STATUS = 0;

    /**
     * Message code for the two-second discovery loop. The literal 1 passed to removeMessages and
     * sendEmptyMessageDelayed elsewhere is this same value.
     */
    private static final int SEARCH_BY_MULTICAST = 1;

    /**
     * Ties the permission request in onCreate to the check in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * True while the mini player treats playback as running. ivPlay flips it at once, and
     * upPlayStatus corrects it when the polled status disagrees. The receiver uses it to decide
     * whether the mini player may reappear.
     */
    private boolean playState = false;
    /**
     * Set by showFragment when the settings fragment is the one shown. It keeps multicast
     * discovery running after the menu closes, and closeNavbar checks it before stopping the
     * threads.
     */
    private boolean isSettingFragment = false;

    /** The device's address as it is now, read from VolleyDao.connect_ip and connect_port on every call. */
    private static String baseUrl() {
        return "http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port;
    }
    /**
     * Stays -1 until initNavigationBar reads connect_device_type from preferences. The value 2
     * selects the USB menu, and it also exempts showFragment from the connection and Wi-Fi
     * substitution and from multicast handling.
     */
    private int deviceType = -1;
    /**
     * Thread references that startMulticast reuses while they are alive. stopMulticast clears them
     * so the next start creates fresh threads.
     */
    private Thread sendThread;
    private Thread receiveThread;
    private MultiSendThread multiSendThread;
    private MultiReceiveThread multiReceiveThread;

    RelativeLayout layout2;
    ImageView layout_image;
    ImageView close_;
    TextView empty_dir;
    public FragmentManager fragmentManager;
    public FragmentTransaction fragmentTransaction;

    /**
     * Static copies of the helpers inherited from BaseActivity, filled by initVolley. The network
     * calls in this class go through these copies.
     */
    public static Gson fraGson;
    public static VolleyDao fraVolleyDao;
    public static VolleyRequest fraVolleyRequest;
    public static Response.ErrorListener fraErrorListener, fraErrorListener2;
    /**
     * Set true on action_login_success and false on action_login_out. When it is false,
     * showFragment shows noConnectFragment in place of most fragments.
     */
    public static boolean isConnect;
    /**
     * Refreshed from NetworkUtils on Wi-Fi broadcasts and on every showFragment and showShare
     * call. When it is false, showFragment shows noWifiFragment in place of most fragments.
     */
    public static boolean isWifiConnected;

    /**
     * Shows the full-screen overlay layout2 and loads the image at the given device path into it
     * with Glide. Any exception while building the URL is printed and leaves the overlay visible
     * but empty.
     */
    public void bigImage(String url) {
        LogUtil.showLog("bigImage:url=" + url);
        layout2.setVisibility(View.VISIBLE);
        try {
            // The substring cut is applied to the encoded string, where each "/" still counts as
            // three characters ("%2F"). The ":" and "/" are restored afterwards and "+" becomes
            // "%20". Dividing the time by 10000 makes the "?t=" query change every ten seconds, so
            // a URL cached by its text is reused for at most that long.
            String tempUrl = URLEncoder.encode(url, "UTF-8")
                    .substring(10).replace("%3A", ":")
                    .replace("%2F", "/")
                    .replace("+", "%20")
                    + "?t=" + System.currentTimeMillis() / 10000;
            String imageUrl = "http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port + "/media_rw" + tempUrl;

            // Glide sends this Authorization header with the request for the image.
            GlideUrl mGlideUrl = new GlideUrl(imageUrl, new LazyHeaders.Builder()
                    .addHeader("Authorization", "Basic dmlzaW86dmlzaW8=").build());
            Glide.with(this)
                    .load(mGlideUrl)
                    .apply(new RequestOptions().fitCenter())
                    .into(layout_image);
            // Keeps the close button above the image view once the image is drawn, so the overlay
            // can still be dismissed.
            close_.bringToFront();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so both message kinds run
     * there and may touch views directly. It returns true for every message, including unknown
     * codes.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                // Self-rescheduling poll: each run queues the next one a second later. The chain
                // ends only when upPlayStatus removes the pending message on a null result, or
                // when onDestroy clears the queue.
                case GET_PLAY_STATUS:
                    upPlayStatus();
                    mHandler.sendEmptyMessageDelayed(GET_PLAY_STATUS, 1000);
                    break;
                case SEARCH_BY_MULTICAST:
                    // The discovery loop keeps going only while the menu is open or settings is
                    // showing. Otherwise the message is dropped and the chain stays stopped until
                    // startMulticast sends a new one. Each tick that continues also starts another
                    // MultiSendThread.
                    if (isNavbarOpen || isSettingFragment) {
                        searchByMulticast();
                        new Thread(new MultiSendThread()).start();
                        mHandler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Turns the devices heard by the receive thread into submenu entries. It updates the stored
     * current device from its announcement, adds the entries to menu group 0, and clears the
     * receiver's list. It does nothing when that list is null or empty.
     */
    private void searchByMulticast() {
        if (multiReceiveThread.getMulticastDeviceList() != null && !multiReceiveThread.getMulticastDeviceList().isEmpty()) {
            List<SubMenu> subMenuList = new ArrayList<>();
            ArrayList<MulticastJsonEntity> multicastDeviceList = multiReceiveThread.getMulticastDeviceList();
            // The current device is read once per pass and compared with every announcement.
            ConnectDeviceEntity connectDeviceEntity = connectDBDao.getCurrentConnectColumn();
            for (MulticastJsonEntity entity : multicastDeviceList) {
                String title = String.format("%s %s %s", entity.getName(), entity.getModel(), entity.getHost());
                SubMenu subMenu = new SubMenu(title);
                subMenu.setDeviceName(entity.getName());
                subMenu.setDeviceModel(entity.getModel());
                subMenu.setDeviceType(entity.getCla());
                // The key has the form host_class, for example "h_3" for host "h" and class 3.
                // doLogin splits it at the first "_", and the child-click handler compares it with
                // the current device in the same form.
                subMenu.setDeviceIp(entity.getHost() + "_" + entity.getCla());
                subMenuList.add(subMenu);

                // Drop entries whose ip/type key was already seen
                Set<String> ipSet = new HashSet<>();
                Iterator<SubMenu> iterator = subMenuList.iterator();
                while (iterator.hasNext()) {
                    SubMenu item = iterator.next();
                    String ip = item.getDeviceIp();
                    if (ipSet.contains(ip)) {
                        iterator.remove();
                    } else {
                        ipSet.add(ip);
                    }
                }


                // The steps below run only for an announcement whose host equals the stored
                // current IP. Other devices only add menu entries.
                if (connectDeviceEntity != null) {
                    int deviceType = connectDeviceEntity.getDeviceType();
                    String ip = connectDeviceEntity.getIp();
                    if (!TextUtils.isEmpty(ip) && ip.equals(entity.getHost())) {
                        // dosOpen is true exactly when the announced mpdService is 0. It is
                        // broadcast on every matching pass, whether or not the value changed.
                        boolean dosOpen = entity.getMpdService() == 0;
                        Intent intent = new Intent("action_sound_dos_open");
                        intent.putExtra("dosOpen", dosOpen);
                        sendBroadcast(intent);

                        // If the device now announces a different class, the stored row keeps its
                        // name and model but takes the new class. The login-success broadcast then
                        // makes the receiver set isConnect, show browse and query the play status.
                        if (deviceType != entity.getCla()) {
                            connectDBDao.updateColumn(connectDeviceEntity.get_id(), connectDeviceEntity.getName(), connectDeviceEntity.getModel(), ip, "", "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD", entity.getCla());
                            Intent loginSuccess = new Intent("action_login_success");
                            sendBroadcast(loginSuccess);
                        }

                        // Each MPD setting is broadcast only when present and stored as a String.
                        // A missing key or any other type is skipped without a broadcast.
                        if (entity.getMpdConfig() != null) {
                            Object dsdMode = entity.getMpdConfig().get("mpd_dsd");
                            if (dsdMode instanceof String) {
                                Intent dsdModeIntent = new Intent("action_sound_dsd_mode");
                                dsdModeIntent.putExtra("dsdMode", (String) dsdMode);
                                sendBroadcast(dsdModeIntent);
                            }

                            Object pcmRate = entity.getMpdConfig().get("mpd_pcm_rate");
                            if (pcmRate instanceof String) {
                                Intent pcmRateIntent = new Intent("action_sound_pcm_rate");
                                pcmRateIntent.putExtra("pcmRate", (String) pcmRate);
                                sendBroadcast(pcmRateIntent);
                            }

                            Object pcmBit = entity.getMpdConfig().get("mpd_pcm_precision");
                            if (pcmBit instanceof String) {
                                Intent pcmBitIntent = new Intent("action_sound_pcm_precision");
                                pcmBitIntent.putExtra("pcmBit", (String) pcmBit);
                                sendBroadcast(pcmBitIntent);
                            }

                            Object mpdPriority = entity.getMpdConfig().get("mpd_pcm_priority");
                            if (mpdPriority instanceof String) {
                                Intent pcmPriorityIntent = new Intent("action_sound_pcm_priority");
                                pcmPriorityIntent.putExtra("pcmPriority", (String) mpdPriority);
                                sendBroadcast(pcmPriorityIntent);
                            }
                        }
                    }
                }


                // Entries are added to group 0 unless the stored connection type is 2. In the
                // network menu, group 0 is the device-connection entry, whose child clicks lead to
                // doLogin.
                SharedPreferences sharedPreferences = getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
                int type = sharedPreferences.getInt("connect_device_type", -1);
                if (type != 2) {
                    adapter.addSubMenu(0, subMenuList);
                }
                // Empties the receiver's list, so the next tick lists only devices heard since
                // this one.
                multiReceiveThread.clear();
            }
        }

    }

    /**
     * Handles the answer to any request made with REQUEST_CODE. A granted RECORD_AUDIO starts
     * audio level reading, but only if the fragment last requested is DeviceMICFragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE) {
            // Success is judged on the first result alone. An empty result array counts as
            // refused.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("permissions", "permission=" + JSON.toString(permissions));
                // Acts only when RECORD_AUDIO is among the permissions answered. The storage and
                // camera request in onCreate does not include it, so its answer only logs the
                // list.
                for (String permission : permissions) {
                    if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                        if (curFragment instanceof DeviceMICFragment) {
                            DeviceMICFragment deviceMICFragment = (DeviceMICFragment) curFragment;
                            deviceMICFragment.startReadAudioLevel();
                        }
                        break;
                    }
                }
            } else {
                Toast.makeText(this, "请求权限被拒", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Delivered on the main thread by EventBus. It stores the event's fields, rebuilds the mini
     * player from them and starts status polling.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MiniPlayEvent event) {
        mediaType = event.getMediaType();
        videoPath = event.getVideoPath();
        cueFile = event.getCueFile();
        nfoData = event.getNfoData();
        title = event.getTitle();
        cover = event.getCover();

        // mediaType 1 has no next or queue controls. Any other type shows both.
        ivNext.setVisibility(mediaType == 1 ? View.GONE : View.VISIBLE);
        ivPlayQueue.setVisibility(mediaType == 1 ? View.GONE : View.VISIBLE);
        rlPlayMini.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_mini_play);
        ivCover.startAnimation(animation);
        if (!TextUtils.isEmpty(event.getCover())) {
            try {
                // For mediaType 1 the cover lives under /media_rw, the first eight encoded
                // characters are cut, and a default poster covers loading and failure.
                if (mediaType == 1) {
                    String coverUrl = URLEncoder.encode(event.getCover(), "UTF-8")
                            .replace("%3A", ":")
                            .replace("%2F", "/")
                            .replace("+", "%20")
                            .substring(8)
                            + "?t=" + System.currentTimeMillis() / 1000;
                    String posterUrl = baseUrl() + "/media_rw" + coverUrl;
                    GlideUrl mGlideUrl = new GlideUrl(posterUrl, new LazyHeaders.Builder()
                            .addHeader("Authorization", "Basic aGRzaXI6aGRzaXI=").build());
                    Glide.with(this)
                            .load(mGlideUrl)
                            .placeholder(R.drawable.icon_default_poster)
                            .error(R.drawable.icon_default_poster)
                            .into(ivCover);
                } else {
                    // Recorded before loading so the next poll does not fetch the same art again.
                    lastAlbumart = event.getCover();
                    // Example: "/abc/d e.jpg" encodes to "%2Fabc%2Fd+e.jpg". The replaces give
                    // "/abc/d%20e.jpg", substring(4) leaves "/d%20e.jpg", and "?t=" plus the
                    // current second is appended. That is joined to baseUrl() with no /media_rw
                    // prefix.
                    String coverUrl = URLEncoder.encode(event.getCover(), "UTF-8")
                            .replace("%3A", ":")
                            .replace("%2F", "/")
                            .replace("+", "%20")
                            .substring(4)
                            + "?t=" + System.currentTimeMillis() / 1000;
                    String posterUrl = baseUrl() + coverUrl;
                    GlideUrl mGlideUrl = new GlideUrl(posterUrl, new LazyHeaders.Builder()
                            .addHeader("Authorization", "Basic aGRzaXI6aGRzaXI=").build());
                    // Neither memory nor disk cache is used, so a changed image at the same path
                    // is shown.
                    Glide.with(this)
                            .load(mGlideUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(ivCover);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no cover in the event, the stock mini-player image is used. The rotation
            // started above keeps running.
            ivCover.setImageResource(R.drawable.default_cover_mini_play);
        }
        // An empty title keeps whatever text the view already had. An empty subtitle hides its
        // view instead.
        if (!TextUtils.isEmpty(event.getTitle())) {
            tvTitle.setText(event.getTitle());
        }

        if (!TextUtils.isEmpty(event.getSubTitle())) {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(event.getSubTitle());
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }

        // Starts the one-second poll. Every event sends one more message whether or not a poll
        // chain is already running.
        mHandler.sendEmptyMessage(GET_PLAY_STATUS);
    }

    /**
     * Records the wanted state even when the view is missing, so showFragment can restore it when
     * browse is shown again. Returns the view, which may be null.
     */
    public TextView showEmptyDir(boolean is_show) {
        empty_dirIsShow = is_show;
        if (empty_dir != null) {
            if (is_show) {
                empty_dir.setVisibility(View.VISIBLE);
            } else
                empty_dir.setVisibility(View.GONE);
        }
        return empty_dir;
    }

    /**
     * Remembers the last showEmptyDir request. showFragment reapplies it only when the browse
     * fragment is shown.
     */
    boolean empty_dirIsShow = false;
    private boolean isActivityVisibility = false;

    /**
     * Builds the screen. Order matters: the fragments must be found before the menu code calls
     * showFragment, and the tabs must exist before showBrowseFragment runs at the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the status or navigation bar tint fails, the whole task is finished and setup stops
        // before any view, receiver or EventBus registration.
        try {
            tintManager.setStatusBarTintResource(R.color.common_top);
            tintManager.setNavigationBarTintResource(R.color.common_bottom);
        } catch (Exception e) {
            e.printStackTrace();
            finishAffinity();
            return;
        }

        // Copies the shared helpers into the static fields before setContentView, so they are
        // already set when the layout is inflated.
        initVolley();
        setContentView(R.layout.activity_home);

        // Registered before anything below can post a MiniPlayEvent. onDestroy unregisters it.
        EventBus.getDefault().register(this);

        isWifiConnected = NetworkUtils.isConnectInternet(this);

        // The image overlay, its close button, the empty-folder label and the mini-player views
        // all come from activity_home.
        layout2 = findViewById(R.id.layout2);
        empty_dir = findViewById(R.id.empty_dir);
        layout_image = findViewById(R.id.layout_image);
        close_ = findViewById(R.id.close_);
        rlPlayMini = findViewById(R.id.rlPlayMini);
        ivCover = findViewById(R.id.iv_cover);
        playProgress = findViewById(R.id.playProgress);
        tvTitle = findViewById(R.id.tvTitle);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        ivPlay = findViewById(R.id.ivPlay);
        ivNext = findViewById(R.id.ivNext);
        ivPlayQueue = findViewById(R.id.ivPlayQueue);
        llSelectDevice = findViewById(R.id.ll_select_device);

        // Hides the image overlay opened by bigImage.
        close_.setOnClickListener(view -> layout2.setVisibility(View.GONE));

        // Swallow clicks so they do not reach the views below the image overlay
        layout2.setOnClickListener(view -> {

        });

        getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);

        // initNavigationBar runs last because it reads deviceType and calls showFragment, which
        // needs the fragments, empty_dir and the tab group set up by the earlier calls.
        initBroadcast();
        initFragment();
        initEvent();
        initRadioGroup();
        initNavigationBar();

        try {
            // A failure to start log capture is printed and ignored.
            LogcatFileManager.getInstance().startLogcatManager(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Storage and camera are requested together under REQUEST_CODE. Their answer reaches
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, REQUEST_CODE);

        // deviceType was filled by initNavigationBar just above. Outside type 2, a missing Wi-Fi
        // connection sends the user to the browse tab, which showFragment then swaps for
        // noWifiFragment.
        if (!isWifiConnected && deviceType != 2) {
            showBrowseFragment();
        }
    }

    /**
     * Registers the activity's receiver for Wi-Fi changes and for the app's login, logout and
     * bottom-bar broadcasts. onDestroy unregisters it.
     */
    private void initBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction("action_login_success");
        intentFilter.addAction("action_login_out");
        intentFilter.addAction("action_visibility_bottom_rg");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Copies the inherited Volley helpers, Gson and error listeners into the static fra* fields.
     */
    private void initVolley() {
        fraVolleyRequest = volleyRequest;
        fraVolleyDao = volleyDao;
        fraGson = gson;
        fraErrorListener = errorListener;
        fraErrorListener2 = errorListener2;
    }

    /**
     * Finds every fragment declared in activity_home by id. A missing id leaves its field null.
     */
    private void initFragment() {
        curFragment = null;
        fragmentManager = getSupportFragmentManager();
        controlFragment = (ControlFragment) fragmentManager.findFragmentById(R.id.fragement_control);
        equalizerFragment = (EqualizerFragment) fragmentManager.findFragmentById(R.id.fragement_equalizer);
        playListFragment = (PlayListFragment) fragmentManager.findFragmentById(R.id.fragement_play_list);
        cueListFragment = (MusicCueFragment) fragmentManager.findFragmentById(R.id.fragement_cue_list);
        shareFragment = (ShareFragment) fragmentManager.findFragmentById(R.id.fragement_share);
        moreFragment = (MoreFragment) fragmentManager.findFragmentById(R.id.fragement_more);
        settingFragment = (SettingFragment) fragmentManager.findFragmentById(R.id.fragement_setting);
        noWifiFragment = (NoWifiFragment) fragmentManager.findFragmentById(R.id.fragement_no_wifi);
        noConnectFragment = (NoConnectFragment) fragmentManager.findFragmentById(R.id.fragement_no_connect);
        browseFragment = (BrowseFragment) fragmentManager.findFragmentById(R.id.fragement_browse);
        deviceStateFragment = (DeviceStateFragment) fragmentManager.findFragmentById(R.id.fragment_device_state);
        littleTailEqualizerFragment = (LittleTailEqualizerFragment) fragmentManager.findFragmentById(R.id.fragment_little_tail_equalizer);
        deviceMICFragment = (DeviceMICFragment) fragmentManager.findFragmentById(R.id.fragment_device_mic);
        fireWareFragment = (FireWareFragment) fragmentManager.findFragmentById(R.id.fragment_fireware);
        usbResetFragment = (USBResetFragment) fragmentManager.findFragmentById(R.id.fragment_usb_reset);
        dacFilterFragment = (DACFilterFragment) fragmentManager.findFragmentById(R.id.fragment_dacfilter);
        usbDeviceSettingFragment = (USBDeviceSettingFragment) fragmentManager.findFragmentById(R.id.fragment_usb_device_setting);
    }

    /**
     * Wires the mini-player buttons and the device-select row.
     */
    private void initEvent() {
        // Flips playState right away instead of waiting for the device. The next status poll puts
        // it back if the device reports otherwise.
        ivPlay.setOnClickListener(view -> {
            vibrate();
            String action;
            if (playState) {
                // mediaType 1 uses the short PAU and PLY actions. Every other type uses
                // PAUSE_AUDIO and PLAY_AUDIO.
                action = mediaType == 1 ? "PAU" : "PAUSE_AUDIO";
                playAction(action, "");
                playState = false;
                ivCover.clearAnimation();
                ivPlay.setImageResource(R.drawable.icon_btn_mini_pause);
            } else {
                action = mediaType == 1 ? "PLY" : "PLAY_AUDIO";
                playAction(action, "");
                playState = true;
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_mini_play);
                ivCover.startAnimation(animation);
                ivPlay.setImageResource(R.drawable.icon_btn_mini_play);
            }
        });

        // With a non-empty cue sheet, next seeks to the following track inside the same file.
        // Otherwise it sends NEXT_AUDIO.
        ivNext.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                String action = "NEXT_AUDIO";
                if (cueFile != null && cueFile.getSongs() != null && !cueFile.getSongs().isEmpty()) {
                    List<AudioInfoEntity.ResultBean.AudiosBean.CueFileBean.CueSongBean> cueSong = cueFile.getSongs();
                    int currentIndex = cueSong.size() - 1;
                    // Track i covers [begin(i), begin(i+1)), so the loop stops one short of the
                    // end and the last track has no upper bound. If elapseTime lies in the last
                    // track or before the first one, currentIndex keeps its default of the last
                    // index.
                    for (int i = 0; i < cueSong.size() - 1; i++) {
                        int startTime = parseTime(cueSong.get(i).getIndexBegin());
                        int endTime = parseTime(cueSong.get(i + 1).getIndexBegin());

                        if (elapseTime >= startTime && elapseTime < endTime) {
                            currentIndex = i;
                            break;
                        }
                    }

                    // Example: starts "00:00:00", "03:00:00" and "06:00:00" parse to 0, 180000 and
                    // 360000. With elapseTime 200000, i = 1 matches, so nextIndex is 2 and the
                    // seek goes to 360000. With elapseTime 400000 nothing matches, currentIndex
                    // stays 2, and (2 + 1) % 3 wraps to track 0.
                    int nextIndex = (currentIndex + 1) % cueSong.size();
                    int nextStartTime = parseTime(cueSong.get(nextIndex).getIndexBegin());
                    // Without an MPD connection the parsed value goes to the HTTP seek as is.
                    // Through MPD it is divided by 1000 first, so 360000 becomes 360.
                    if (!connectDBDao.isMPDConnect()) {
                        seekToCurrentPos(nextStartTime);
                    } else {
                        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.SEEK", nextStartTime / 1000);
                    }
                } else {
                    playAction(action, "");
                }
            }
        });

        ivPlayQueue.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // The dialog is shown first and then told which path is playing.
                AudioPlayQueueDialog dialog = new AudioPlayQueueDialog.Builder(HomeActivity.this).build();
                dialog.show();
                dialog.setCurPlaying(videoPath);
            }
        });

        rlPlayMini.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // mediaType 1 opens the player with title, NFO data, poster and path on channel 1.
                // Any other type passes only the path and type, on channel 2.
                Intent intent = new Intent(HomeActivity.this, PlayActivity.class);
                if (mediaType == 1) {
                    intent.putExtra("title", title);
                    intent.putExtra("nfo", nfoData);
                    intent.putExtra("localPoster", cover);
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("playType", mediaType);
                    intent.putExtra("channel", 1);
                } else {
                    intent.putExtra("videoPath", videoPath);
                    intent.putExtra("playType", mediaType);
                    intent.putExtra("channel", 2);
                }
                startActivity(intent);
            }
        });

        llSelectDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, DeviceSelectActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Parses "a:b:c" as minutes, seconds and frames, returning minutes*60000 + seconds*1000 +
     * frames. For example, "01:02:03" gives 60000 + 2000 + 3 = 62003. Fewer than three parts
     * throws ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
     */
    private int parseTime(String time) {
        String[] timeParts = time.split(":");
        int minutes = Integer.parseInt(timeParts[0]);
        int seconds = Integer.parseInt(timeParts[1]);
        int frames = Integer.parseInt(timeParts[2]);
        return minutes * 60 * 1000 + seconds * 1000 + frames;
    }

    /**
     * Checking an already-checked button does not fire the group's change listener, so when browse
     * is already checked it shows the fragment directly. Otherwise the listener does it.
     */
    public void showBrowseFragment() {
        if (radioButton[0].isChecked()) {
            showFragment(browseFragment, false);
        } else {
            radioButton[0].setChecked(true);
        }
    }

    /**
     * The listener maps each tab to its fragment. RadioGroup only fires it when the checked id
     * changes.
     */
    private void initRadioGroup() {
        bottomRg = (RadioGroup) findViewById(R.id.home_radio_button_group);
        radioButton = new RadioButton[3];
        radioButton[0] = (RadioButton) findViewById(R.id.home_tab_browse);
        radioButton[1] = (RadioButton) findViewById(R.id.home_tab_control);
        radioButton[2] = (RadioButton) findViewById(R.id.home_tab_setting);

        bottomRg.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.home_tab_browse) {
                showFragment(browseFragment, false);
            } else if (i == R.id.home_tab_control) {
                showFragment(controlFragment, false);
            } else if (i == R.id.home_tab_setting) {
                showFragment(settingFragment, false);
            }
        });
    }

    /**
     * Builds the five-entry USB menu and its click handling, then shows the device-state fragment
     * first.
     */
    private void initUSBNavigationBar() {
        List<MainMenu> groups = new ArrayList<>();
        MainMenu deviceState = new MainMenu(getString(R.string.device_state), R.drawable.icon_nav_device_state);
        MainMenu equalizer = new MainMenu(getString(R.string.equalizer), R.drawable.icon_nav_usb_eq);
        MainMenu usbMic = new MainMenu(getString(R.string.usb_mic), R.drawable.icon_nav_mic);
        MainMenu dacFilter = new MainMenu(getString(R.string.dac_filter), R.drawable.icon_nav_dac);
        MainMenu settings = new MainMenu(getString(R.string.settings), R.drawable.icon_nav_setting);
        groups.add(deviceState);
        groups.add(equalizer);
        groups.add(usbMic);
        groups.add(dacFilter);
        groups.add(settings);
        adapter = new NavbarMenuAdapter(this, groups);
        navMenuListView.setAdapter(adapter);
        navMenuListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the last expanded group so that expanding another one collapses it,
            // keeping at most one group open.
            int lastPos = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastPos && lastPos != -1) {
                    navMenuListView.collapseGroup(lastPos);
                }
                lastPos = groupPosition;
            }
        });
        navMenuListView.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> {
            // A group with children only toggles on click, and returning true stops the list's own
            // toggle from undoing it.
            if (adapter.getChildrenCount(groupPosition) > 0) {
                if (navMenuListView.isGroupExpanded(groupPosition)) {
                    navMenuListView.collapseGroup(groupPosition);
                } else {
                    navMenuListView.expandGroup(groupPosition, true);
                }
                return true;
            }

            // Dispatch compares the group's title with the localized strings, so it follows
            // whatever text those resources hold at run time.
            String title = groups.get(groupPosition).getTitle();
            if (title.equals(getString(R.string.equalizer))) {
                showFragment(littleTailEqualizerFragment, false);
            } else if (title.equals(getString(R.string.device_state))) {
                showFragment(deviceStateFragment, false);
            } else if (title.equals(getString(R.string.usb_mic))) {
                showFragment(deviceMICFragment, false);
            } else if (title.equals(getString(R.string.firmware_update))) {
                showFragment(fireWareFragment, false);
            } else if (title.equals(getString(R.string.reset))) {
                showFragment(usbResetFragment, false);
            } else if (title.equals(getString(R.string.settings))) {
                // Checking the setting tab makes the tab listener show settingFragment. The next
                // line then shows usbDeviceSettingFragment in its place, so this order must be
                // kept.
                bottomRg.check(R.id.home_tab_setting);
                showFragment(usbDeviceSettingFragment, false);
            } else if (title.equals(getString(R.string.about_u))) {
                startActivity(new Intent(this, AboutUsActivity.class));
            } else if (title.equals(getString(R.string.dac_filter))) {
                showFragment(dacFilterFragment, false);
            }
            closeNavbar();
            return true;
        });

        // The initial fragment for the USB menu. It runs while the menu is built during onCreate.
        showFragment(deviceStateFragment, false);
    }

    /**
     * Builds the eight-entry network menu. Its first group, device connection, receives the
     * discovered devices as children, and a child click can log in to one. Browse is shown first.
     */
    private void initNetWorkDeviceNavigationBar() {
        List<MainMenu> groups = new ArrayList<>();
        MainMenu deviceConnect = new MainMenu(getString(R.string.device_connection), R.drawable.icon_nav_device_connect);
        MainMenu library = new MainMenu(getString(R.string.media_library), R.drawable.icon_nav_library);
        MainMenu control = new MainMenu(getString(R.string.remote), R.drawable.icon_nav_remote);
        MainMenu equalizer = new MainMenu(getString(R.string.equalizer), R.drawable.icon_eq);
        MainMenu cloudShare = new MainMenu(getString(R.string.cloud_share), R.drawable.icon_nav_cloud);
        MainMenu streamPush = new MainMenu(getString(R.string.stream_push), R.drawable.icon_nav_stream_push);
        MainMenu settings = new MainMenu(getString(R.string.settings), R.drawable.icon_nav_setting);
        MainMenu more = new MainMenu(getString(R.string.more), R.mipmap.icon_nav_about_us);
        groups.add(deviceConnect);
        groups.add(library);
        groups.add(control);
        groups.add(equalizer);
        groups.add(cloudShare);
        groups.add(streamPush);
        groups.add(settings);
        groups.add(more);
        adapter = new NavbarMenuAdapter(this, groups);
        navMenuListView.setAdapter(adapter);
        navMenuListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int lastPos = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != lastPos && lastPos != -1) {
                    navMenuListView.collapseGroup(lastPos);
                }
                lastPos = groupPosition;
            }
        });
        navMenuListView.setOnGroupClickListener((expandableListView, view, groupPosition, id) -> {
            if (adapter.getChildrenCount(groupPosition) > 0) {
                if (navMenuListView.isGroupExpanded(groupPosition)) {
                    navMenuListView.collapseGroup(groupPosition);
                } else {
                    navMenuListView.expandGroup(groupPosition, true);
                }
                return true;
            }
            String title = groups.get(groupPosition).getTitle();
            if (title.equals(getString(R.string.device_connection))) {
                // Opens the separate multicast discovery screen. Children of this group are
                // handled by the child-click listener instead.
                startActivity(new Intent(HomeActivity.this, MulticastDiscoverActivity.class));
            } else if (title.equals(getString(R.string.media_library))) {
                // The broadcast makes the receiver set isConnect, show browse and query the play
                // status. Browse is then shown again directly.
                Intent intent = new Intent("action_login_success");
                sendBroadcast(intent);
                showFragment(browseFragment, false);
            } else if (title.equals(getString(R.string.remote))) {
                // Checking the control tab already shows controlFragment through the tab listener.
                // The explicit call repeats it when the tab was already checked.
                bottomRg.check(R.id.home_tab_control);
                showFragment(controlFragment, false);
            } else if (title.equals(getString(R.string.equalizer))) {
                showFragment(equalizerFragment, false);
            } else if (title.equals(getString(R.string.usb_decoder))) {

            } else if (title.equals(getString(R.string.cloud_share))) {

            } else if (title.equals(getString(R.string.stream_push))) {
                showShare();
            } else if (title.equals(getString(R.string.settings))) {
                bottomRg.check(R.id.home_tab_setting);
                showFragment(settingFragment, false);
            } else if (title.equals(getString(R.string.about_u))) {
                startActivity(new Intent(this, AboutUsActivity.class));
            } else if (title.equals(getString(R.string.more))) {
                showFragment(moreFragment, false);
            }
            closeNavbar();
            return true;
        });

        // Only children of the device-connection group do anything. Every child click closes the
        // menu and is consumed.
        navMenuListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {
            if (groups.get(groupPosition).getTitle().equals(getString(R.string.device_connection))) {
                String deviceIp = groups.get(groupPosition).getSubMenus().get(childPosition).getDeviceIp();
                if (usbDevice != null) {
                    doLogin(groups.get(groupPosition).getSubMenus().get(childPosition));
                } else {
                    ConnectDeviceEntity currentDevice = ConnectDBDao.getInstance(HomeActivity.this).getCurrentConnectColumn();
                    // Built in the same host_class form as the entry keys, or "" when there is no
                    // current device.
                    String currentIp = currentDevice != null
                            ? currentDevice.getIp() + "_" + currentDevice.getDeviceType() : "";

                    // Skips a login to the device that is already current, and skips entries with
                    // an empty key.
                    if (deviceIp != null && !deviceIp.isEmpty() && !TextUtils.equals(deviceIp, currentIp)) {
                        doLogin(groups.get(groupPosition).getSubMenus().get(childPosition));
                    }
                }

            }
            closeNavbar();
            return true;
        });

        showFragment(browseFragment, false);
    }

    /**
     * Finds the menu views and builds the menu matching the stored connection type. It then wires
     * the mask, account row and exit button. Both menu builders end by calling showFragment.
     */
    private void initNavigationBar() {
        llNavbar = findViewById(R.id.ll_navbar);
        llUserAccount = findViewById(R.id.ll_user_account);
        navbarMask = findViewById(R.id.navbar_mask);
        tvNickname = findViewById(R.id.tv_nickname);
        tvStatus = findViewById(R.id.tv_status);
        ivLagout = findViewById(R.id.iv_lagout);
        ivAvatar = findViewById(R.id.iv_avatar);
        navMenuListView = findViewById(R.id.listview);
        SharedPreferences sharedPreferences = getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        deviceType = sharedPreferences.getInt("connect_device_type", -1);

        if (deviceType == 2) {//USB 连接
            initUSBNavigationBar();
        } else {//网络连接
            initNetWorkDeviceNavigationBar();
        }

        // A tap on the dimmed mask toggles the menu. The mask is only visible while the menu is
        // open.
        navbarMask.setOnClickListener(view -> {
            if (isNavbarOpen) {
                closeNavbar();
            } else {
                openNavbar();
            }
        });

        // Opens the account centre when a user is stored, otherwise the login screen.
        llUserAccount.setOnClickListener(view -> {
            UserDBDao userDBDao = UserDBDao.getInstance(HomeActivity.this);
            if (userDBDao.getUser() != null) {
                startActivity(new Intent(HomeActivity.this, AccountCenterActivity.class));
            } else {
                startActivity(new Intent(HomeActivity.this, LoginActivity.class));
            }
            closeNavbar();
        });

        // Asks for confirmation. Confirming finishes every activity in the task, and cancelling
        // does nothing.
        ivLagout.setOnClickListener(view -> {
            new XPopup.Builder(this)
                    .asConfirm("退出应用", "确定要退出APP吗？",
                            () -> finishAffinity(),
                            () -> {

                            }).show();
        });
    }

    /**
     * Logs in to the device behind a menu entry. It points VolleyDao at the entry's host, posts
     * Device.Login, and on success connects the MPD client, stores or updates the device as
     * current and restarts HomeActivity. On a Volley error it deletes the stored row for that host
     * and class.
     */
    private void doLogin(SubMenu menuSub) {
        int deviceType = menuSub.getDeviceType();
        // Takes the host before the first "_", for example "h" from "h_3". It relies on the key
        // always holding "_", which searchByMulticast guarantees.
        String ip = menuSub.getDeviceIp().substring(0, menuSub.getDeviceIp().indexOf("_"));
        DialogUtil.showProgressDialog(HomeActivity.this);
        // The connection target is switched before the request, so the login and every later
        // baseUrl() call go to this host, even if the login fails.
        VolleyDao.setConnectParam(ip, Config.PORT, "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD");
        Response.Listener<String> listener = (String response) -> {
            DialogUtil.exitProgressDialog();
            try {
                LoginResultEntity resultEntity = fraGson.fromJson(response, LoginResultEntity.class);
                // Only a response without an error field continues. Otherwise the dialog is
                // already closed and nothing else happens.
                if (resultEntity.getError() == null) {
                    Intent intent = new Intent("action_login_success");
                    sendBroadcast(intent);

                    // The MPD client connects to the bare host, not to the host_class key.
                    ClientService.getInstance().connect(ip);
                    CusToastUtil.showText(HomeActivity.this, getString(R.string.connect_success), 1000);
                    ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(ip, deviceType);
                    // For class 5 the name and model come from the multicast announcement. For
                    // other classes they come from the login result.
                    if (connectDeviceEntity == null) {//数据库没保存，则存入数据库
                        if (deviceType == 5) {
                            connectDBDao.addConnectDevice(menuSub.getDeviceName(), menuSub.getDeviceModel(), ip, resultEntity.getResult().getHwver(), "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD", "connect_device", deviceType);
                        } else
                            connectDBDao.addConnectDevice(resultEntity.getResult().getName(), resultEntity.getResult().getModel(), ip, resultEntity.getResult().getHwver(), "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD", "connect_device", deviceType);
                        // Read back after the insert to get the row id needed to mark it current.
                        connectDeviceEntity = connectDBDao.getIPColumn(ip, deviceType);
                    } else {
                        if (deviceType == 5) {
                            connectDBDao.updateColumn(connectDeviceEntity.get_id(), menuSub.getDeviceName(), menuSub.getDeviceModel(), ip, "", "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD", deviceType);
                        } else
                            connectDBDao.updateColumn(connectDeviceEntity.get_id(), resultEntity.getResult().getName(), resultEntity.getResult().getModel(), ip, "", "YOUR_DEVICE_USER", "YOUR_DEVICE_PASSWORD", deviceType);
                    }
                    connectDBDao.updateIsCurrent(connectDeviceEntity.get_id());
                    // Lets the menu highlight the entry whose key matches this host and class.
                    adapter.setConnectIP(ip + "_" + connectDeviceEntity.getDeviceType());

                    // Starts a fresh HomeActivity, so the screen is rebuilt for the new device.
                    Intent intents = new Intent(HomeActivity.this, HomeActivity.class);
                    startActivity(intents);
                }
            } catch (Exception e) {
                // A parse failure or a missing result reports a failed connection.
                e.printStackTrace();
                CusToastUtil.showText(HomeActivity.this, getString(R.string.connect_fail), 1000);
            }
        };

        Response.ErrorListener errorListener = (VolleyError error) -> {
            LogUtil.showLog("error=" + error.getMessage());

            // A failed login removes any stored row for this host and class.
            ConnectDeviceEntity connectDeviceEntity = connectDBDao.getIPColumn(ip, deviceType);
            if (connectDeviceEntity != null)
                connectDBDao.deleteColumn(connectDeviceEntity.get_id());

            DialogUtil.exitProgressDialog();
            CusToastUtil.showText(HomeActivity.this, getString(R.string.connect_fail), 1000);
        };

        // Body built by VolleyRequest and posted as the Device.Login method.
        String json = fraVolleyRequest.newLoginRequest();
        fraVolleyDao.postJToService("Device.Login", json, listener, errorListener);
    }

    /**
     * Slides the menu in over 300 ms and fades in the mask. It then fills the account header from
     * the stored user, marks the current device, and starts discovery.
     */
    private void openNavbar() {
        llNavbar.animate()
                .translationX(0)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();

        navbarMask.setVisibility(View.VISIBLE);
        navbarMask.animate()
                .alpha(1)
                .setDuration(300)
                .start();

        // Must be set before startMulticast, because the first search message checks this flag to
        // decide whether to keep looping.
        isNavbarOpen = true;

        ConnectDeviceEntity connectDeviceEntity = ConnectDBDao.getInstance(HomeActivity.this).getCurrentConnectColumn();
        UserDBDao userDBDao = UserDBDao.getInstance(HomeActivity.this);
        UserInfo user = userDBDao.getUser();
        if (user != null) {
            tvNickname.setText(user.getNickname());
            tvStatus.setText(String.valueOf(user.getType()));
            Glide.with(HomeActivity.this).load(user.getAvatar()).error(R.drawable.icon_nav_user).into(ivAvatar);
        } else {
            // With no stored user, the header shows a login prompt and the default avatar.
            tvNickname.setText("登录");
            tvStatus.setText("享用更多功能");
            ivAvatar.setImageResource(R.drawable.icon_nav_user);
        }

        // Same host_class form as the entry keys, or "" when no device is current.
        adapter.setConnectIP(connectDeviceEntity != null ? connectDeviceEntity.getIp() + "_" + connectDeviceEntity.getDeviceType() : "");

        startMulticast();
    }

    /**
     * Slides the menu out by its own width and fades the mask. It stops discovery unless the
     * settings fragment still needs it.
     */
    private void closeNavbar() {
        llNavbar.animate()
                .translationX(-llNavbar.getWidth())
                .setDuration(300)
                .setInterpolator(new AccelerateInterpolator())
                .start();

        // The mask is hidden only after the fade ends, so it stops catching taps once it is fully
        // transparent.
        navbarMask.animate()
                .alpha(0)
                .setDuration(300)
                .withEndAction(() -> navbarMask.setVisibility(View.GONE))
                .start();

        isNavbarOpen = false;

        if (!isSettingFragment)
            stopMulticast();
    }

    /**
     * Public toggle for fragments that show their own menu button.
     */
    public void showNavbar() {
        if (isNavbarOpen) {
            closeNavbar();
        } else {
            openNavbar();
        }
    }

    /**
     * Starts the send and receive threads only if they are not already running. It then replaces
     * any pending search message with one sent at once, so only one search chain runs from here.
     */
    private void startMulticast() {
        if (sendThread == null || !sendThread.isAlive()) {
            multiSendThread = new MultiSendThread();
            sendThread = new Thread(multiSendThread);
            sendThread.start();
        }

        if (receiveThread == null || !receiveThread.isAlive()) {
            multiReceiveThread = new MultiReceiveThread();
            receiveThread = new Thread(multiReceiveThread);
            receiveThread.start();
        }
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(SEARCH_BY_MULTICAST);
    }

    /**
     * Cancels the pending search, stops the receiver and drops both thread references. The next
     * startMulticast then creates new threads.
     */
    private void stopMulticast() {
        mHandler.removeMessages(1);
        if (multiReceiveThread != null) {
            multiReceiveThread.stop();
            multiReceiveThread = null;
            receiveThread = null;
        }
        multiSendThread = null;
        sendThread = null;
    }

    /**
     * Shows shareFragment with the same hide-everything transaction as showFragment. It skips the
     * connection check, curFragment and multicast handling, and shows noWifiFragment when Wi-Fi is
     * down.
     */
    public void showShare() {
        isWifiConnected = NetworkUtils.isConnectInternet(this);
        if (!isWifiConnected) {
            showFragment(noWifiFragment, true);
            return;
        }

        fragmentTransaction = fragmentManager.beginTransaction().hide(controlFragment)
                .hide(playListFragment)
                .hide(cueListFragment)
                .hide(shareFragment)
                .hide(moreFragment).hide(settingFragment).hide(noWifiFragment)
                .hide(noConnectFragment).hide(browseFragment).hide(equalizerFragment)
                .hide(deviceStateFragment).hide(littleTailEqualizerFragment).hide(deviceMICFragment)
                .hide(fireWareFragment).hide(dacFilterFragment).hide(usbDeviceSettingFragment).hide(usbResetFragment);

        fragmentTransaction.show(shareFragment).commit();
    }

    /**
     * Reports the session to MobclickAgent analytics and records that the activity is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        isActivityVisibility = true;
    }

    /**
     * Ends the MobclickAgent analytics session and records that the activity is hidden.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        isActivityVisibility = false;
    }

    /**
     * Central fragment switch. It records the request, may substitute a status fragment, starts or
     * stops discovery, hides all seventeen fragment fields and shows the target. Exceptions are
     * printed and leave the previous fragment visible. The showEmpty argument is not read.
     */
    public void showFragment(BaseFragment fragment, boolean showEmpty) {
        curFragment = fragment;

        try {
            // The empty-folder label is hidden for any fragment but browse. For browse it is shown
            // again only if showEmptyDir last asked for it.
            if (fragment != browseFragment) {
                empty_dir.setVisibility(View.GONE);
            } else if (empty_dirIsShow) {
                empty_dir.setVisibility(View.VISIBLE);
            }


            isWifiConnected = NetworkUtils.isConnectInternet(this);
            BaseFragment targetFragment = fragment;
            // Outside type 2, only settings and control are exempt. For example, asking for browse
            // with isConnect false and Wi-Fi up shows noConnectFragment, while with Wi-Fi down
            // noWifiFragment wins because it is checked second.
            if (fragment != settingFragment
                    && fragment != controlFragment && deviceType != 2) {
                if (!isConnect) {
                    targetFragment = noConnectFragment;
                }
                if (!isWifiConnected) {
                    targetFragment = noWifiFragment;
                }
            }
            // A null target falls back to curFragment, which at this point is the requested
            // fragment.
            if (targetFragment == null) {
                targetFragment = curFragment;
            }
            // Computed from the fragment actually shown, so a substituted status fragment never
            // counts as settings.
            isSettingFragment = targetFragment == settingFragment;
            // Discovery runs while the menu is open or settings is shown, and stops otherwise.
            // Type 2 leaves the threads alone.
            if (deviceType != 2) {
                if (!isNavbarOpen && !isSettingFragment)
                    stopMulticast();
                else
                    startMulticast();
            }

            fragmentTransaction = fragmentManager.beginTransaction().hide(controlFragment)
                    .hide(playListFragment)
                    .hide(cueListFragment)
                    .hide(shareFragment)
                    .hide(moreFragment).hide(settingFragment).hide(noWifiFragment)
                    .hide(noConnectFragment).hide(browseFragment).hide(equalizerFragment)
                    .hide(deviceStateFragment).hide(littleTailEqualizerFragment).hide(deviceMICFragment)
                    .hide(fireWareFragment).hide(dacFilterFragment).hide(usbDeviceSettingFragment).hide(usbResetFragment);

            LogUtil.showLog("showFragment=" + targetFragment.getClass());
            // Allows state loss, so a switch made after the activity's state is saved does not
            // throw.
            fragmentTransaction.show(targetFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts Playback.GetStatus and applies the answer to the mini player: progress, play or pause
     * state, and for audio also the path, title, artist and art. A null result hides the mini
     * player and ends the poll chain.
     */
    private void upPlayStatus() {

        Response.Listener<String> listener = (response -> {

            // mediaType selects how the response is parsed. A type other than 1 or 2 ignores the
            // response.
            if (mediaType == 1) {
                VideoInfoEntity entity = fraGson.fromJson(response, VideoInfoEntity.class);
                // With no result, nothing is playing: the mini player is hidden and the queued
                // poll is removed, ending the chain.
                if (entity.getResult() == null) {
                    rlPlayMini.setVisibility(View.GONE);
                    mHandler.removeMessages(GET_PLAY_STATUS);
                    return;
                }
                if (entity.getError() == null) {
                    TimeBean time = entity.getResult().getTimes();
                    if (time != null && time.getTotal() > 0) {
                        // The percentage is elapse over total times 100, truncated. For example,
                        // 30 of 120 gives 25. A missing or zero total hides the mini player
                        // without stopping the poll.
                        playProgress.setProgress((int) ((float) time.getElapse() / (float) time.getTotal() * 100));
                    } else {
                        rlPlayMini.setVisibility(View.GONE);
                    }
                    int state = entity.getResult().getStatus();

                    // Status 1 is applied as paused and status 0 as playing. Each change is
                    // applied only when playState disagrees, so the animation is not restarted on
                    // every poll.
                    if (state == 1 && playState) {
                        ivCover.clearAnimation();
                        ivPlay.setImageResource(R.drawable.icon_btn_mini_pause);
                        playState = false;
                    }

                    if (state == 0 && !playState) {
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_mini_play);
                        ivCover.startAnimation(animation);
                        ivPlay.setImageResource(R.drawable.icon_btn_mini_play);
                        playState = true;
                    }
                }


            } else if (mediaType == 2) {
                // Audio answers also carry the current file. Its URI becomes videoPath, which the
                // queue dialog and the player intent use.
                AudioInfoEntity entity = fraGson.fromJson(response, AudioInfoEntity.class);

                if (entity.getResult() == null) {
                    rlPlayMini.setVisibility(View.GONE);
                    mHandler.removeMessages(GET_PLAY_STATUS);
                    return;
                }
                if (entity.getError() == null) {
                    AudioInfoEntity.ResultBean.FileBean file = entity.getResult().getFile();
                    if (file != null) {
                        videoPath = file.getUri();
                    }
                    TimeBean time = entity.getResult().getTimes();
                    if (time != null && time.getTotal() > 0) {
                        // Stored for ivNext's cue-track lookup. Only audio polls update it.
                        elapseTime = (int) time.getElapse();
                        playProgress.setProgress((int) ((float) time.getElapse() / (float) time.getTotal() * 100));
                    } else {
                        rlPlayMini.setVisibility(View.GONE);
                    }
                    int state = entity.getResult().getStatus();

                    if (state == 1 && playState) {
                        ivCover.clearAnimation();
                        ivPlay.setImageResource(R.drawable.icon_btn_mini_pause);
                        playState = false;
                    }

                    if (state == 0 && !playState) {
                        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_mini_play);
                        ivCover.startAnimation(animation);
                        ivPlay.setImageResource(R.drawable.icon_btn_mini_play);
                        playState = true;
                    }

                    AudioInfoEntity.ResultBean.AudiosBean audio = entity.getResult().getIdv3();
                    if (audio != null) {
                        tvSubTitle.setText(audio.getArtist());
                        tvTitle.setText(audio.getTitle());
                        if (!TextUtils.isEmpty(audio.getAlbumart())) {
                            // Unchanged art ends the listener here. Title and artist are already
                            // set by this point.
                            if (lastAlbumart != null && lastAlbumart.equals(audio.getAlbumart())) {
                                return;
                            }
                            try {
                                // Same encoding and four-character cut as in onEvent, with the
                                // same cache bypass.
                                String coverUrl = URLEncoder.encode(audio.getAlbumart(), "UTF-8")
                                        .replace("%3A", ":")
                                        .replace("%2F", "/")
                                        .replace("+", "%20")
                                        .substring(4)
                                        + "?t=" + System.currentTimeMillis() / 1000;
                                String posterUrl = baseUrl() + coverUrl;
                                GlideUrl mGlideUrl = new GlideUrl(posterUrl, new LazyHeaders.Builder()
                                        .addHeader("Authorization", "Basic aGRzaXI6aGRzaXI=").build());
                                Glide.with(this)
                                        .load(mGlideUrl)
                                        .skipMemoryCache(true)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(ivCover);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Recorded even when loading threw, so a failing path is not retried
                            // on every poll.
                            lastAlbumart = audio.getAlbumart();
                        }
                    }
                }

            }

        });

        // Failed polls are only logged. The handler keeps polling regardless.
        Response.ErrorListener errorListener = (VolleyError error) -> LogUtil.showLog("PLAYBACK_GET_STATUS:error=" + error.getMessage());

        String json = fraVolleyRequest.getPlayStatus();
        fraVolleyDao.postJToService("Playback.GetStatus", json, listener, errorListener);
    }

    /**
     * Runs once after login and opens the player, and shows the mini player, if the device is
     * already playing.
     */
    private void getPlayStatus() {

        // Tries the answer as audio first. Audio with ID3 data and status 0 opens the player and
        // returns. Any other audio answer falls through to a video parse of the same text, and a
        // video with elapsed time and status 0 opens the video player. Any exception, such as a
        // missing times object, is printed and ignored.
        Response.Listener<String> listener = (response -> {
            try {
                AudioInfoEntity entity = fraGson.fromJson(response, AudioInfoEntity.class);
                if (entity != null && entity.getResult() != null && entity.getResult().getIdv3() != null) {
                    if (entity.getResult().getStatus() == 0) {
                        Intent intent = new Intent(HomeActivity.this, PlayActivity.class);
                        intent.putExtra("playType", 2);
                        intent.putExtra("isPlay", false);
                        intent.putExtra("videoPath", entity.getResult().getFile().getUri());
                        startActivity(intent);
                        // The mini player shows the file once Home is back.
                        AudioInfoEntity.ResultBean.AudiosBean audio = entity.getResult().getIdv3();
                        // Posted after startActivity, so the mini player is already filled in when
                        // this screen returns.
                        EventBus.getDefault().post(new MiniPlayEvent(2, entity.getResult().getFile().getUri(),
                                audio.getTitle(), audio.getArtist(), audio.getAlbumart()));
                        return;
                    }
                } else {
                    // With no ID3 data, videoPath is cleared through setValue before the video
                    // check.
                    setValue("videoPath", null);
                }

                VideoInfoEntity entity1 = fraGson.fromJson(response, VideoInfoEntity.class);
                if (entity1 != null && entity1.getResult() != null) {
                    TimeBean timeBean = entity1.getResult().getTimes();
                    if (timeBean.getElapse() > 0 && entity1.getResult().getStatus() == 0) {
                        Intent intent = new Intent(HomeActivity.this, PlayActivity.class);
                        intent.putExtra("playType", 1);
                        startActivity(intent);
                        EventBus.getDefault().post(new MiniPlayEvent(1, entity1.getResult().getFile().getUri(), null, null, null));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        Response.ErrorListener errorListener = (VolleyError error) -> LogUtil.showLog("PLAYBACK_GET_STATUS:error=" + error.getMessage());

        String json = fraVolleyRequest.getPlayStatus();
        fraVolleyDao.postJToService("Playback.GetStatus", json, listener, errorListener);
    }

    /**
     * Sends a Playback.Action command and only logs the response or error.
     */
    private void playAction(String action, String args) {

        Response.Listener<String> listener = (response -> LogUtil.showLog("PLAYBACK_ACTION:response=" + response));

        Response.ErrorListener errorListener = (VolleyError error) -> LogUtil.showLog("PLAYBACK_ACTION:error=" + error.getMessage());

        String json = fraVolleyRequest.playAction(action, args);
        fraVolleyDao.postJToService("Playback.Action", json, listener, errorListener);
    }

    /**
     * Posts Playback.Seek with the value given. On success it triggers one immediate status poll,
     * so the progress ring updates without waiting for the next tick.
     */
    private void seekToCurrentPos(int second) {

        Response.Listener<String> listener = (response -> {
            LogUtil.showLog("PLAYBACK_SEEK:response=" + response);
            mHandler.sendEmptyMessage(GET_PLAY_STATUS);
        });

        Response.ErrorListener errorListener = (VolleyError error) -> LogUtil.showLog("PLAYBACK_SEEK:error=" + error.getMessage());

        String json = fraVolleyRequest.playSeek(second);
        fraVolleyDao.postJToService("Playback.Seek", json, listener, errorListener);
    }

    /**
     * Forces an update check with an empty result listener. A dialog answer with status 5 finishes
     * this activity.
     */
    private void checkUpdate() {
        UmengUpdateAgent.forceUpdate(getApplicationContext());
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
            }
        });
        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                if (status == 5) {
                    finish();
                }
            }
        });
    }

    /**
     * Tears down in order: pending messages first, so no poll or search touches views during
     * shutdown, then discovery, stored state, the MPD client, the receiver, EventBus and the USB
     * device.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        stopMulticast();
        try {
            // Marks every stored device as not connected. A database failure is printed and
            // teardown continues.
            connectDBDao.updateAllSort("not_connect_device");
        } catch (Exception e) {
            e.printStackTrace();
        }

        ClientService.getInstance().onDestroy();

        try {
            // In a try because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventBus.getDefault().unregister(this);

        MBDeviceManager.getInstance().releaseDevice();

        super.onDestroy();
    }

    /**
     * Keeps isWifiConnected, isConnect and the mini player's visibility in step with the
     * broadcasts registered in initBroadcast.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Any of the three Wi-Fi actions only refreshes the flag. The fragment shown changes
            // on the next showFragment call.
            if (action.equals(WifiManager.RSSI_CHANGED_ACTION)
                    || intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                    || intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                isWifiConnected = NetworkUtils.isConnectInternet(HomeActivity.this);
            }
            // A login makes browse the visible tab and checks whether the device is already
            // playing.
            if (action.equals("action_login_success")) {
                isConnect = true;
                showBrowseFragment();
                getPlayStatus();
            }
            if (action.equals("action_login_out")) {
                isConnect = false;
                showBrowseFragment();
            }
            if (action.equals("action_visibility_bottom_rg")) {
                // The extra defaults to VISIBLE. GONE always hides the mini player, and any other
                // value shows it only while playState is true.
                int visibility = intent.getIntExtra("visibility", View.VISIBLE);
                if (visibility == View.GONE) {
                    rlPlayMini.setVisibility(visibility);
                } else {
                    rlPlayMini.setVisibility(playState ? visibility : View.GONE);
                }
            }
        }
    };

    /**
     * Checking the setting tab makes its listener show settingFragment. The next line then shows
     * the play list in its place, so the order matters.
     */
    @Override
    public void switchToPlayListFragment() {
        radioButton[2].setChecked(true);
        showFragment(playListFragment, true);
    }

    /**
     * Always returns false.
     */
    public boolean isShowingPlayOrPlayList() {
        return false;
    }

    @Override
    public void showPlayFragment() {
        // The play and CUE lists are opened from the browse tab: their back buttons return there.
        showBrowseFragment();
    }

    /**
     * Shows the play list without changing the checked tab.
     */
    @Override
    public void showPlayListFragment() {
        showFragment(playListFragment, true);
    }

    /**
     * Shows the cue list without changing the checked tab.
     */
    public void showMusicCueFragment() {
        showFragment(cueListFragment, true);
    }

    /**
     * Back closes an open menu first. While browse is visible, the press is handed to browse.
     * Otherwise it goes to the double-press exit in back().
     */
    @Override
    public void onBackPressed() {
        if (isNavbarOpen) {
            closeNavbar();
        } else if (!browseFragment.isHidden()) {
            browseFragment.homeActivityBackClick();
        } else {
            back();
        }
    }

    /**
     * Volume keys go to DeviceStateFragment when it was the last fragment requested. Otherwise,
     * with the usb_dac_switch preference on, they step the MPD volume and are consumed. All other
     * keys fall through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (curFragment instanceof DeviceStateFragment) {
            DeviceStateFragment deviceStateFragment = (DeviceStateFragment) curFragment;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                return deviceStateFragment.onVolumeKeyDown(keyCode, event);
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
            // Re-read on every key press, so a change to the setting applies at once.
            bUsbDAc = sharedPreferences.getBoolean("usb_dac_switch", false);

            if (bUsbDAc) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    // The step is sent only when the MPD status is valid. The toast and the
                    // consumed key happen either way.
                    if (mpd.getStatus().isValid()) {
                        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.VOLUME_STEP_UP");
                    }
                    CusToastUtil.showText(this, "声音调大5", 1000);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    if (mpd.getStatus().isValid()) {
                        MPDControl.run("net.zalrofen.solink.app.mpd.MPDControl.VOLUME_STEP_DOWN");
                    }
                    CusToastUtil.showText(this, "声音调小5", 1000);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * only shows the hint.
     */
    private long pressSep = 0;

    /**
     * Two presses within 2000 ms close every activity. For example, presses at 0 ms and 1500 ms
     * exit, while presses at 0 ms and 2500 ms just show the hint again and restart the window.
     */
    public void back() {
        long nowTime = System.currentTimeMillis();
        if (nowTime - pressSep >= 2000) {
            pressSep = nowTime;
            CusToastUtil.showText(this, R.string.exit_remain, 1000);
        } else {
            ActivityExitUtils.removeAllActivities();
        }
    }
}
