/*
 * Shared base for the app's fragments. It holds the preferences, database access and key map that
 * subclasses use, and it posts named requests such as Device.Login to the connected device through
 * the static Volley helpers on HomeActivity. onCreate must run first, because it creates
 * connectDBDao, sharePre, controlKeys and the multicast workers that the other methods rely on.
 * autoLogin loads the current device from the database, logs in and then calls checkStatus;
 * checkStatus calls autoLogin again whenever the device reports an error or is not alive.
 * searchDevices starts a multicast or DNSSD search and, two seconds later, opens a list or browser
 * activity with what was found.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.volley.Response;

import io.reactivex.functions.Consumer;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javolution.io.Struct;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.net.SocketBroadcaster;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.request_entity.MulticastJsonEntity;
import net.zalrofen.solink.app.response_entity.CheckStatusEntity;
import net.zalrofen.solink.app.response_entity.ConnectDeviceEntity;
import net.zalrofen.solink.app.response_entity.ControlResultEntity;
import net.zalrofen.solink.app.response_entity.LoginResultEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.MulticastDiscoverActivity;
import net.zalrofen.solink.app.ui.api.ControlKeys;
import net.zalrofen.solink.app.ui.thread.MultiReceiveThread;
import net.zalrofen.solink.app.ui.thread.MultiSendThread;
import net.zalrofen.solink.app.util.CurPlayMediaInfo;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.MediaFileInfo;
import net.zalrofen.solink.app.volumio.Config;
import net.zalrofen.solink.app.volumio.ui.VolumIoMainActivity;
import net.zalrofen.solink.app.volumio.ui.viewmodel.RegTypeBrowserViewModel;

public abstract class BaseFragment extends Fragment {

    /**
     * 本地端口号
     */
    protected final int mLocalPort = 44209;

    /**
     * 发给服务端的端口号
     */
    protected final int mDdstPort = 5000;

    /**
     * 服务器的端口号
     */
    protected final String mMAGIC_PORT = "61423";

    /**
     * Both buffers are 256 bytes. A UDPMessage spans 5×32 + 8 = 168 bytes, so it fits at offset 0
     * of either buffer.
     */
    protected byte[] mRecvData = new byte[256];
    /**
     * 发送数据缓冲
     */
    protected byte[] mSendData = new byte[256];
    /**
     * These structs hold data only after they are bound to a buffer with setByteBuffer, which
     * UDPBroadcast does on each run.
     */
    public UDPMessage udpSendMessage = new UDPMessage();
    public UDPMessage udpRecvMessage = new UDPMessage();

    /**
     * 组播多点发送
     */
    private MultiSendThread multiSendThread;

    /**
     * 组播多点接收（子网）
     */
    private MultiReceiveThread multiReceiveThread;

    /**
     * 组播搜索到的设备列表
     */
    private ArrayList<MulticastJsonEntity> multicastDeviceList;

    /**
     * 数据库连接工具类
     */
    protected ConnectDBDao connectDBDao;
    protected HomeActivity homeActivity;
    ControlKeys controlKeys;
    /**
     * Fixed-width javolution layout: each field takes its declared byte count, in order. ip is at
     * 0, user at 32, passwd at 64, model at 96, mac at 128 and port at 160.
     */
    public static class UDPMessage extends Struct {
        public final UTF8String ip = new UTF8String(32);
        public final UTF8String user = new UTF8String(32);
        public final UTF8String passwd = new UTF8String(32);
        public final UTF8String model = new UTF8String(32);
        public final UTF8String mac = new UTF8String(32);
        public final UTF8String port = new UTF8String(8);
    }
    SocketBroadcaster socketBroadcaster;

    /**
     * Sends one filled UDPMessage through socketBroadcaster and reads one reply into mRecvData.
     */
    private class UDPBroadcast extends Thread {
        @Override
        public void run() {
            LogUtil.showLog("发送信息:");
            // Binding the struct to mSendData first makes each set() below write straight into the
            // bytes that sendPacket then sends.
            udpSendMessage.setByteBuffer(ByteBuffer.wrap(mSendData), 0);
            udpSendMessage.ip.set("192.0.0.0"); //client ip
            udpSendMessage.user.set("sample_user");
            udpSendMessage.passwd.set("PASSWORD_PLACEHOLDER");
            udpSendMessage.model.set("andriod");
            udpSendMessage.mac.set("00-00-00-00-00-00");
            udpSendMessage.port.set(mMAGIC_PORT);
            try {
                socketBroadcaster.sendPacket(mSendData);
                while (!Thread.interrupted()) {
                    // The loop body runs once. interrupt() sets this thread's flag, and
                    // Thread.interrupted() then returns true and clears it, so after one receive
                    // the socket is closed and run ends.
                    udpRecvMessage.setByteBuffer(ByteBuffer.wrap(mRecvData), 0);
                    socketBroadcaster.recvPacket(mRecvData);
                    socketBroadcaster.close();
                    interrupt();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 共享配置对象
     */
    protected SharedPreferences sharePre;

    //Fragment 中的图片，视频，音乐等标记
    protected final int F_FOLDER = 0x01; // 文件夹
    /**
     * playFile and playCueTrack compare these with ==, so each acts as a whole code rather than a
     * bit to mask. F_DISC at 0x30, for example, matches only 0x30.
     */
    protected final int F_MUSIC = 0x02; // 音乐
    protected final int F_PHOTO = 0x04; // 图片
    protected final int F_VIDEO = 0x08; // 视频
    protected final int F_SWF = 0x10;   // flash
    protected final int F_SUBTITLE = 0x20; // 字幕
    protected final int F_DISC = 0x30;      // 光盘
    protected final int F_OTHER = 0x40;    // 其他
    protected final int F_BDMV = 0x50;    // 蓝光

    /**
     * These are defaults until autoLogin overwrites them from the current database row; _id is
     * later passed to updateSort.
     */
    private String _id = "0";
    private String connectIp = "0.0.0.0";
    private int connectPort = Config.PORT;
    private String connectAccount = "demo_user";
    private String connectPsw = "PASSWORD_PLACEHOLDER";
    /**
     * Volumio相关
     */
    private RegTypeBrowserViewModel.BonjourDomain bonjourDomain; //ViewModel 和 DNSSD 服务器搜索相关


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is done here rather than in a field initialiser because getActivity() only returns
        // the host once the fragment is attached.
        connectDBDao = ConnectDBDao.getInstance(getActivity());

        //获取共享配置文件存储对象
        sharePre = getActivity().getSharedPreferences("solink_sharepreferences", getActivity().MODE_PRIVATE);

        // homeActivity stays null when the host is any other activity, so subclasses must check it
        // before use.
        if (getActivity() instanceof HomeActivity)
            homeActivity = (HomeActivity) getActivity();

        controlKeys = new ControlKeys();
        // setControl translates its keyCode through the map loaded here for RC57.
        controlKeys.setKeyMap("RC57");
        /*
        本地组播多点发送初始化
         */
        multiSendThread = new MultiSendThread();
        multiReceiveThread = new MultiReceiveThread();
        multicastDeviceList = new ArrayList<>();
    }

    /*
    自动登录设备并检测状态
     */
    public void autoLogin() {
        // The login listener closes this dialog first, on every reply, whatever the result.
        DialogUtil.showProgressDialog(getActivity());

        // Reads the device currently marked as connected. connectPort always comes from
        // Config.PORT, not from the row.
        ConnectDeviceEntity connectDeviceEntity = connectDBDao.getCurrentConnectColumn();
        _id = connectDeviceEntity.get_id();
        connectIp = connectDeviceEntity.getIp();
        connectPort = Config.PORT;
        connectAccount = connectDeviceEntity.getAccount();
        connectPsw = connectDeviceEntity.getPassword();

        // Sets the address and credentials for VolleyDao before the login request is built and
        // posted.
        VolleyDao.setConnectParam(connectIp, connectPort, connectAccount, connectPsw);

        Response.Listener<String> listener = (String s) -> {
            Log.e("baseFragment", s);
            DialogUtil.exitProgressDialog();
            try {
                LoginResultEntity resultE = HomeActivity.fraGson.fromJson(s, LoginResultEntity.class);
                // A reply with no error object counts as success. A reply with an error only
                // closes the dialog, and a parse failure is only printed.
                if (resultE.getError() == null) {  //登录成功
                    Intent intent = new Intent("action_login_success");
                    getActivity().sendBroadcast(intent);
                    CusToastUtil.showText(getActivity(), getString(R.string.connect_success), 1000);
                    //更新数据库，将设备的排序改为最上面
                    connectDBDao.updateSort("connect_device", _id);
                    //登陆成功，开始检测状态
                    checkStatus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        String loginRequest = HomeActivity.fraVolleyRequest.newLoginRequest();
        HomeActivity.fraVolleyDao.postJToService("Device.Login", loginRequest, listener, HomeActivity.fraErrorListener);
    }

    /**
     * 搜索设备（Android 12 及以上用组播，否则用 DNSSD）
     */
    public void searchDevices() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            searchByMulticast();
        } else {
            searchByDnssd();
        }

    }

    private void searchByMulticast(){
        // Sender and receiver run on separate new threads. Results are read from
        // multiReceiveThread after a fixed 2000 ms, without joining either thread.
        Thread sendThread = new Thread(multiSendThread);
        sendThread.start();

        Thread receiveThread = new Thread(multiReceiveThread);
        receiveThread.start();

        // new Handler() binds to the calling thread's Looper, so the callback runs there. This
        // method must therefore be called from a thread that has a Looper, such as the main
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            //1.总共2秒钟搜索设备
            DialogUtil.exitProgressDialog();  //转菊花结束
            // The fragment may have been detached during the wait, and startActivity and
            // getContext need it attached, so the callback stops after closing the dialog.
            if (!isAdded()) {
                return;
            }
            //2.如果有结果，跳转显示  搜索结果列表界面
            if (multiReceiveThread.getMulticastDeviceList() != null) {
                // Found devices are appended to the field's list, which is passed as a Parcelable
                // list under deviceList inside a bundle extra named bundle.
                multicastDeviceList.addAll(multiReceiveThread.getMulticastDeviceList());     //添加搜索到的设备到列表
                //显示可登录设备列表
                if (!multicastDeviceList.isEmpty()) {
                    Intent intent = new Intent(getContext(), MulticastDiscoverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("deviceList", multicastDeviceList);
                    intent.putExtra("bundle", bundle);
                    startActivity(intent);
                }
            }
        }, 2000);

    }

    //通过 DNSSD 搜索设备
    private void searchByDnssd() {
        createViewModel();

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            //1.总共2秒钟搜索设备
            DialogUtil.exitProgressDialog();  //转菊花结束
            if (!isAdded()) {
                return;
            }
            //2.如果有结果，跳转显示  搜索结果列表界面
            if (bonjourDomain != null) {
                LogUtil.showLog("demo_user", bonjourDomain.toString());
                // The reg type is split on Config.REG_TYPE_SEPARATOR. With tokens A and B and
                // service name N, the extras become N.A. and B.
                String[] tokens = bonjourDomain.getRegType().split(Config.REG_TYPE_SEPARATOR);
                String VOLUMIO_REG_TYPE = bonjourDomain.getServiceName() + "." + tokens[0] + ".";
                String VOLUMIO_DOMAIN = tokens[1] + ".";
                //显示可登录设备列表
                Intent intent = new Intent(getContext(), VolumIoMainActivity.class);
                intent.putExtra("reg_type", VOLUMIO_REG_TYPE);
                intent.putExtra("domain", VOLUMIO_DOMAIN);
                startActivity(intent);
            }
        }, 2000);
    }

    private void createViewModel() {
        //ViewModel 获取连接列表数据
        RegTypeBrowserViewModel viewModel = new RegTypeBrowserViewModel(getActivity().getApplication());

        // Discovery errors are only logged.
        Consumer<Throwable> error_handler = e -> LogUtil.showLog("DNSSD", "Error: " + e.getMessage());

        //返回 ViewMedel 中的可连接设备数组        RegTypeBrowserViewModel
        viewModel.startDiscovery(devices -> {
            for (RegTypeBrowserViewModel.BonjourDomain regType : devices) {
                // Keeps only domains whose service name starts with _solink and that report at
                // least one service. When several match, the last one seen wins.
                if (regType.getServiceName().startsWith("_solink") && regType.serviceCount > 0) {
                    bonjourDomain = regType;
                }
            }
        }, error_handler);
    }

    /**
     * Posts Device.CheckStatus. Success requires both no error and result.isAlive().
     */
    public void checkStatus() {

        Response.Listener<String> listener = (String s) -> {
            LogUtil.showLog("checkStatus.response = " + s);
            try {
                CheckStatusEntity status = HomeActivity.fraGson.fromJson(s, CheckStatusEntity.class);
                if (status.getError() == null && status.getResult().isAlive()) {
                    LogUtil.showLog("设备在线");
                } else  //出错或设备不在线,重新登录
                    autoLogin();
            } catch (Exception e) {
                e.printStackTrace();
            }

        };

        String checkStatusRequest = HomeActivity.fraVolleyRequest.newCheckStatus();
        HomeActivity.fraVolleyDao.postJToService("Device.CheckStatus", checkStatusRequest, listener, HomeActivity.fraErrorListener);
    }

    /**
     * On a successful reply, keyCode decides the local effect. Key.Play sets
     * PlayFragment.isPlayOrPause to false and Key.Pause sets it to true, each followed by a
     * broadcast. Key.Prev, Key.Next and Key.Home only broadcast.
     */
    public void setControl(String keyCode, String keyName) {
        Response.Listener<String> listener = (String result) -> {
            LogUtil.showLog("setControl:" + result);
            try {
                ControlResultEntity resultE = HomeActivity.fraGson.fromJson(result.toString(), ControlResultEntity.class);
                if (resultE.getError() == null) {  //控制成功
                    if (keyCode.equals("Key.Play")){
                        PlayFragment.isPlayOrPause = false;
                        getActivity().sendBroadcast(new Intent("action_play_play"));
                    }  //播放

                    if (keyCode.equals("Key.Pause")){
                        PlayFragment.isPlayOrPause = true;
                        getActivity().sendBroadcast(new Intent("action_play_pause"));
                    } //暂停

                    if (keyCode.equals("Key.Prev"))
                        getActivity().sendBroadcast(new Intent("action_play_prev"));    //上一首

                    if (keyCode.equals("Key.Next"))
                        getActivity().sendBroadcast(new Intent("action_play_next"));    //下一首

                    if (keyCode.equals("Key.Home"))
                        getActivity().sendBroadcast(new Intent("action_play_home"));    //返回主菜单
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // The request carries the mapped value, while the reply handling compares the original
        // keyCode strings.
        String controlString = HomeActivity.fraVolleyRequest.newControlRequest(controlKeys.keyMap.get(keyCode));
        HomeActivity.fraVolleyDao.postJToService(controlString, listener, HomeActivity.fraErrorListener);
    }

    //播放文件
    public void playFile(boolean isPlayList, MediaFileInfo mediaFileInfo) {
        // Music maps to Playlist.PlayMusic, and video, Blu-ray and disc all use
        // Playlist.PlayVideo. For folder, photo, flash, subtitle or other classes, method stays
        // null and is passed as is to newPlayRequest.
        String method = null;
        if (mediaFileInfo.f_class == F_MUSIC)  //音乐
            method = "Playlist.PlayMusic";
        else if (mediaFileInfo.f_class == F_VIDEO) //视频
            method = "Playlist.PlayVideo";
        else if (mediaFileInfo.f_class == F_BDMV) //蓝光
            method = "Playlist.PlayVideo";
        else if (mediaFileInfo.f_class == F_DISC) //光盘
            method = "Playlist.PlayVideo";

        // CurPlayMediaInfo is updated before the request is sent, so it describes this file even
        // if the device rejects the play call.
        CurPlayMediaInfo.setPath(mediaFileInfo.getPath());
        CurPlayMediaInfo.poster = mediaFileInfo.postPath;
        CurPlayMediaInfo.SetFileClass(mediaFileInfo.getFileClass());
        CurPlayMediaInfo.setDeviceIndex(mediaFileInfo.getDeviceIndex());
        CurPlayMediaInfo.setDeviceType(mediaFileInfo.getDeviceType());
        CurPlayMediaInfo.setFileIndex(mediaFileInfo.getFileIndex());
        CurPlayMediaInfo.setPlayListType(mediaFileInfo.getPlayListType());
        CurPlayMediaInfo.setPlayMode(mediaFileInfo.getPlayMode());

        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    ControlResultEntity resultEntity = HomeActivity.fraGson.fromJson(s.toString(), ControlResultEntity.class);
                    if (resultEntity.getError() == null) {  //播放成功
                        // On success, the file path goes out in the action_play_file broadcast
                        // under intent_play_file_path. Errors are only logged.
                        Intent intent = new Intent("action_play_file");
                        intent.putExtra("intent_play_file_path", mediaFileInfo.getPath());
                        getActivity().sendBroadcast(intent);
                        CusToastUtil.showText(getActivity(), "已播放", 1000);
                    } else {
                        LogUtil.showLog("playFile error:" + resultEntity.getError());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        String playFileRequest = HomeActivity.fraVolleyRequest.newPlayRequest(method, mediaFileInfo);
        LogUtil.showLog("playFile request:" + playFileRequest);
        HomeActivity.fraVolleyDao.postJToService(playFileRequest, listener, HomeActivity.fraErrorListener);
    }


    /**
     * 发送广播
     *
     * @param intent :发送的广播对象
     */
    protected void sendBroadcast(Intent intent) {
        getActivity().sendBroadcast(intent);
    }

    /**
     * 检测并链接usb设备
     */
    public void checkAndLinkUsbDevice() {

    }

    /**
     * Only music files send a Playback.GetCueTracks request, built like a play request; other
     * classes do nothing. A successful reply is parsed but not used further.
     */
    public void playCueTrack(MediaFileInfo info) {
        if (info.f_class == F_MUSIC) { //获取cue文件的音轨
            String method = "Playback.GetCueTracks";
            Response.Listener<String> listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        ControlResultEntity resultEntity = HomeActivity.fraGson.fromJson(s.toString(), ControlResultEntity.class);
                        if (resultEntity.getError() != null) {
                            LogUtil.showLog("playFile error:" + resultEntity.getError());
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            String playFileRequest = HomeActivity.fraVolleyRequest.newPlayRequest(method, info);
            HomeActivity.fraVolleyDao.postJToService(playFileRequest, listener, HomeActivity.fraErrorListener);
        }
    }
}
