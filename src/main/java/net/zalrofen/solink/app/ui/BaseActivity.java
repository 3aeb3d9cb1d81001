/*
 * Common base for the app's screens. onCreate restarts the app at MainActivity if super.onCreate
 * throws, returning early without further setup. It also restarts when AppStatusManager reports
 * status -1, though that path still finishes setup. Each successful onCreate registers the
 * activity with ActivityExitUtils and refreshes shared statics: request helpers, a Gson instance
 * and two error listeners. It also makes the system bars translucent with tinted backgrounds that
 * subclasses may recolor after super.onCreate. Helpers cover the progress dialog, a short
 * vibration and string values in one SharedPreferences file.
 */
package net.zalrofen.solink.app.ui;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.back.AppStatusManager;
import net.zalrofen.solink.app.db.ConnectDBDao;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.net.VolleyRequest;
import net.zalrofen.solink.app.util.ActivityExitUtils;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;
import net.zalrofen.solink.app.util.Util;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Created in onCreate. Subclasses that call setStatusBarTintResource or
     * setNavigationBarTintResource must do so after super.onCreate.
     */
    protected SystemBarTintManager tintManager;

    /**
     * These statics are reassigned in every activity's onCreate, so they hold the instances set by
     * the most recently created activity. The error listeners hold only application-scoped objects.
     */
    protected static VolleyRequest volleyRequest;
    protected static VolleyDao volleyDao;


    /**
     * Built with serializeNulls, so null fields are written as JSON null instead of being left
     * out.
     */
    protected static Gson gson;

    protected static Response.ErrorListener errorListener;
    protected static Response.ErrorListener errorListener2;


    /**
     * Set to this activity in onCreate. It stays null if onCreate returned early after a failed
     * super.onCreate.
     */
    protected Context mContext;

    protected ConnectDBDao connectDBDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // If restoring state throws, the app restarts and this method returns before any field
            // below is set.
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            restartToSplash();
            return;
        }
        // After a forced kill the splash is restarted, and this activity still sets itself up
        // below, since its subclass goes on with onCreate until the posted finish runs.
        if (AppStatusManager.get().getStatus() == -1) {
            restartToSplash();
        }
        mContext = this;
        // Registered here and removed in onDestroy.
        ActivityExitUtils.addActivity(this);

        volleyRequest = VolleyRequest.getInstance(getApplicationContext());
        volleyDao = VolleyDao.getInstance(getApplicationContext());
        connectDBDao = ConnectDBDao.getInstance(getApplicationContext());
        gson = new GsonBuilder().serializeNulls().create();


        final Context appContext = getApplicationContext();
        final ConnectDBDao dbDao = connectDBDao;
        // On any Volley error: log it, broadcast action_login_out, mark every entry through
        // updateAllSort("not_connect_device") and close the progress dialog. errorListener2 does
        // the same and then also checks the network without a toast.
        errorListener = error -> {
            LogUtil.showLog("error=" + error.getMessage());
            appContext.sendBroadcast(new Intent("action_login_out"));
            dbDao.updateAllSort("not_connect_device");
            DialogUtil.exitProgressDialog();
        };

        errorListener2 = error -> {
            LogUtil.showLog("error2" + error.getMessage());
            appContext.sendBroadcast(new Intent("action_login_out"));
            dbDao.updateAllSort("not_connect_device");
            DialogUtil.exitProgressDialog();

            Util.isNetworkConnectedNoToast(appContext);
        };

        // Translucent bars let content extend beneath them, and the tint views from
        // SystemBarTintManager then supply the visible bar colors.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);



        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);

        tintManager.setStatusBarTintResource(R.color.base_top);// 通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.base_bottom);
    }

    /**
     * 响应与actionbar有关的点击事件
     *
     * @param view 点击的视图
     */
    public void handleActionBarClick(View view) {
        finish();
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is
     * closing.
     */
    public void showProgressDialog() {
        if (!isFinishing()) {
            DialogUtil.showProgressDialog(this);
        }
    }

    public void exitProgressDialog() {
        DialogUtil.exitProgressDialog();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityExitUtils.removeActivity(this);
    }

    public void vibrate() {
        Vibrator myVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // One 20 ms pulse at default strength. VibrationEffect requires API level 26 or later.
        myVibrator.vibrate(VibrationEffect.createOneShot(20, VibrationEffect.DEFAULT_AMPLITUDE));
    }


    protected void setValue(String key, String value) {
        // setValue and getValue share this private file. apply writes to disk asynchronously, and
        // getValue returns null for a key that was never stored.
        SharedPreferences preferences = getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    protected String getValue(String key) {
        SharedPreferences getPreferences = getSharedPreferences("solink_sharepreferences", Context.MODE_PRIVATE);
        return getPreferences.getString(key, null);
    }


    private void restartToSplash() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, so MainActivity starts as
        // the only screen, with a fade transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent, ActivityOptions
                .makeCustomAnimation(this, android.R.anim.fade_in, android.R.anim.fade_out)
                .toBundle());
        // finish is posted to the main looper rather than called directly, so it runs after the
        // current onCreate chain returns and the subclass can complete its own onCreate.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
