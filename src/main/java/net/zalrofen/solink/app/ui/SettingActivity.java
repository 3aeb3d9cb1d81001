/*
 * Shows a settings screen of checkboxes, loads their states from the private preferences file
 * "solink_sharepreferences" and writes each change straight back. initViews finds the boxes,
 * attaches this activity as their listener, opens the preferences and then calls initValue.
 * onCheckedChanged maps each box id to one boolean key, while the update-reminder box only
 * switches Umeng's automatic update popup and stores nothing. onResume and onPause report the
 * screen to Umeng analytics.
 */
package net.zalrofen.solink.app.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import net.zalrofen.solink.app.R;

/**
 * 设置的Activity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout llBack;
    private CheckBox cbUpdateRemain; //版本更新提醒
    private CheckBox cbSimpleConnect; //简便连接
    private CheckBox cbLockControl; //锁屏控制
    private CheckBox cbMusicQueue; //音乐队列
    private CheckBox cbPlayBdmv; //播放BDMV
    private CheckBox cbNetShare; //网络共享
    /**
     * Preferences file shared by initValue and onCheckedChanged; it stays null until initViews
     * assigns it.
     */
    private SharedPreferences sharePre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        setContentView(R.layout.activity_setting);

        initViews();
    }

    private void initViews() {
        llBack = (LinearLayout) findViewById(R.id.ll_back);
        cbUpdateRemain = (CheckBox) findViewById(R.id.cb_update_remain);
        cbSimpleConnect = (CheckBox) findViewById(R.id.cb_simple_connect);
        cbLockControl = (CheckBox) findViewById(R.id.cb_lock_control);
        cbMusicQueue = (CheckBox) findViewById(R.id.cb_music_queue);
        cbPlayBdmv = (CheckBox) findViewById(R.id.cb_play_bdmv);
        cbNetShare = (CheckBox) findViewById(R.id.cb_net_share);

        llBack.setOnClickListener(this);
        cbUpdateRemain.setOnCheckedChangeListener(this);
        cbSimpleConnect.setOnCheckedChangeListener(this);
        cbLockControl.setOnCheckedChangeListener(this);
        cbMusicQueue.setOnCheckedChangeListener(this);
        cbPlayBdmv.setOnCheckedChangeListener(this);
        cbNetShare.setOnCheckedChangeListener(this);

        // Must be assigned before initValue: the listeners are already attached, so a setChecked
        // that changes a box's state runs onCheckedChanged, which calls sharePre.edit().
        sharePre = getSharedPreferences("solink_sharepreferences", MODE_PRIVATE);
        //初始化每个设置的值
        initValue();
    }

    /**
     * Copies stored values into the boxes. A missing key gives false, except "share_play_bdmv" and
     * "share_net_share", which default to true. The update-reminder box is not set here and keeps
     * its layout state.
     */
    private void initValue(){
        boolean lockController = sharePre.getBoolean("review_by_image", false);
        cbLockControl.setChecked(lockController);

        boolean enableQueue = sharePre.getBoolean("share_music_queue", false);
        cbMusicQueue.setChecked(enableQueue);

        boolean easyConnect = sharePre.getBoolean("share_easy_connect", false);
        cbSimpleConnect.setChecked(easyConnect);

        boolean playBdmv = sharePre.getBoolean("share_play_bdmv", true);
        cbPlayBdmv.setChecked(playBdmv);

        boolean netShare = sharePre.getBoolean("share_net_share", true);
        cbNetShare.setChecked(netShare);

        boolean photoClassify = sharePre.getBoolean("share_photo_class", false);

        boolean dialogBg = sharePre.getBoolean("share_request_time", false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // An editor is taken on every change, even for the update-reminder box, which writes
        // nothing to it.
        SharedPreferences.Editor editor = sharePre.edit();

        switch (buttonView.getId()){
            // Only changes the Umeng update setting for the running process; the choice is not
            // saved in sharePre.
            case R.id.cb_update_remain:
                if(isChecked){
                    UmengUpdateAgent.setUpdateAutoPopup(true); //将版本更新提醒提示设置为自动提醒
                }else{
                    UmengUpdateAgent.setUpdateAutoPopup(false); //将版本更新提醒提示设置为非自动提醒
                }
                break;
            case R.id.cb_lock_control:
                // Each remaining case stores isChecked under the same key that initValue reads for
                // that box, so the value is restored on the next visit.
                editor.putBoolean("review_by_image", isChecked).apply();
                editor.commit();
                break;
            case R.id.cb_music_queue:
                editor.putBoolean("share_music_queue", isChecked).apply();
                editor.commit();
                break;
            case R.id.cb_simple_connect:
                editor.putBoolean("share_easy_connect", isChecked).apply();
                editor.commit();
                break;
            case R.id.cb_play_bdmv:
                editor.putBoolean("share_play_bdmv", isChecked).apply();
                editor.commit();
                break;
            case R.id.cb_net_share:
                editor.putBoolean("share_net_share", isChecked).apply();
                editor.commit();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking pairs this onResume call with the onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
