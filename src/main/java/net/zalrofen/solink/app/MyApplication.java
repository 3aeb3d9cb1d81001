/*
 * The application object that sets up the app's SDKs and shared services at process start. Pgyer
 * starts first, from attachBaseContext. Then onCreate initializes crash reporting, the screen
 * library, multidex, a Volley queue, a DNS-SD client, the registration-type manager, preferences,
 * the QQ and WeChat clients, MMKV and two app managers, in that order. Static getters hand out the
 * QQ and WeChat clients. The two context-taking getters cast the application context back to this
 * class, so they return null before onCreate has set the fields.
 */
package net.zalrofen.solink.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.github.druk.rx2dnssd.Rx2Dnssd;
import com.github.druk.rx2dnssd.Rx2DnssdBindable;
import com.pgyer.pgyersdk.PgyerSDKManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.Tencent;
import com.wm.remusic.MainApplication;
import com.xingen.volleyhelper.VolleyHelper;
import com.yanbo.lib_screen.VApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.util.MediaFileInfo;
import net.zalrofen.solink.app.volumio.RegTypeManager;
import net.zalrofen.usb.AppManager;

/**
 * @Description: 整个应用的全局函数
 */

public class MyApplication extends MainApplication {
    private static final String TAG = "BonjourApplication";

    private static Tencent mTencent;

    private static IWXAPI wxApi;

    public static MediaFileInfo currentFileInfo;

    private Rx2Dnssd mRxDnssd;

    private RegTypeManager mRegTypeManager;

    /**
     * Created when the class loads and shared app-wide, so work beyond three concurrent tasks
     * waits in the pool's queue.
     */
    public static ExecutorService executorService = Executors.newFixedThreadPool(3);



    @Override
    public void onCreate() {
        super.onCreate();
        CrashReport.initCrashReport(getApplicationContext());
        VApplication.init(this);
        MultiDex.install(this);
        // VolleyHelper 初始化
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        VolleyHelper.getInstance().init(requestQueue);
        mRxDnssd = createDnssd();
        mRegTypeManager = new RegTypeManager(this);
        initData();
        initQQSDK();
        initWeChatSDK();
        // MMKV 初始化
        MMKV.initialize(this);
        AppManager.getInstance().init(false);
        AppStatusManager.init(this);

    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so Pgyer is started ahead of every SDK
        // initialized there.
        initPgyerSDK(this);
    }


    /**
     * 蒲公英SDK初始化
     * @param context
     */
    private static void initPgyerSDK(Context context) {
        new PgyerSDKManager.Init().setContext(context).start();
    }


    private void initData(){
        SharedPreferences sp = getSharedPreferences("solink_sharepreferences", MODE_PRIVATE);

        SharedPreferences.Editor editor = sp.edit();
        // Forces auto-connect on at every launch, overwriting whatever value the user had stored.
        editor.putBoolean("share_auto_connect", true).apply();

        editor.commit();
    }


    private void initQQSDK(){
        // Stays empty if the package lookup throws NameNotFoundException, and Tencent is then
        // created with an empty id.
        String qqId = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            qqId = appInfo.metaData.getString("QQ_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Tencent.setIsPermissionGranted(true);
        // The authority is resolved at runtime from this package's own ".fileprovider" provider,
        // so it follows the installed package name.
        mTencent = Tencent.createInstance(qqId, this,
                getPackageManager()
                        .resolveContentProvider(
                                getPackageName() + ".fileprovider",
                                PackageManager.GET_META_DATA)
                        .authority);
    }


    private void initWeChatSDK(){
        String wxId = "";
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);
            wxId = appInfo.metaData.getString("WX_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        wxApi = WXAPIFactory.createWXAPI(this, wxId, true);
        // An unchanging copy of the id for the anonymous receiver, since wxId is reassigned above
        // and a lambda or inner class cannot capture it.
        String ID = wxId;
        // Registered once now and again each time WeChat broadcasts its refresh action, through
        // the receiver registered below.
        wxApi.registerApp(wxId);

        //将该app注册到微信
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                wxApi.registerApp(ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    public static Tencent getmTencent() {
        return mTencent;
    }

    public static IWXAPI getWxApi(){
        return wxApi;
    }

    public static Rx2Dnssd getRxDnssd(Context context) {
        // Throws ClassCastException if the application class is not MyApplication.
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.mRxDnssd;
    }

    public static RegTypeManager getRegTypeManager(Context context) {
        MyApplication app = (MyApplication) context.getApplicationContext();
        return app.mRegTypeManager;
    }

    private Rx2Dnssd createDnssd() {
        // The client is bound to the application context, so it lives as long as the process.
        return new Rx2DnssdBindable(this);
    }
}
