/*
 * Lets the user switch a remote audio engine on or off and pick its outputs and its DSD and PCM
 * settings, shown as an expandable list of five groups. initData finds the views and builds the
 * group titles and option lists, reading USB outputs and their enabled state from the MPD client.
 * initView then wires the back button, the engine checkbox and the adapter. Choices go out either
 * as MPD output enable/disable calls or as "Playback.Action" requests through HomeActivity's
 * static Volley objects, and broadcasts registered in onCreate move the adapter's selection to
 * match state reported elsewhere.
 */
package net.zalrofen.solink.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.anpmech.mpd.commandresponse.AudioOutputResponse;
import com.anpmech.mpd.subsystem.AudioOutput;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.ui.adapter.SoundEngineAdapter;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.DialogUtil;
import net.zalrofen.solink.app.util.LogUtil;

public class SoundEngineActivity extends BaseActivity {
    /**
     * Values sent with the "DOS_OPEN" action: STATE_ON when the engine checkbox is turned on,
     * STATE_OFF after the user confirms turning it off.
     */
    public static final String STATE_ON = "0";
    public static final String STATE_OFF = "1";

    private LinearLayout llBack;
    private CheckBox cbOpenDos;

    /**
     * Group titles from R.array.dos_sound_engine_menu; the code needs at least five, indexed 0 to
     * 4 in the order the click handler and the receiver use.
     */
    private List<String> menus;
    /**
     * Option labels for each group, keyed by the group title.
     */
    private HashMap<String, List<String>> subs;
    /**
     * Trimmed names of the MPD outputs that are enabled; updated when a group 0 row toggles an
     * output.
     */
    private List<String> selectedSubs;
    /**
     * Maps a trimmed MPD output name to its output id, so a tapped row label can be turned back
     * into the id MPD needs.
     */
    private Map<String, Integer> usbOutputs;
    private SoundEngineAdapter soundEngineAdapter;

    private ExpandableListView listView;

    /**
     * Lets the receiver apply only the first "action_sound_dos_open" broadcast.
     */
    private boolean isFirst = true;
    /**
     * Seconds left on the cancel button's countdown in the turn-off dialog.
     */
    private int time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //隐藏标题栏
        tintManager.setStatusBarTintResource(R.color.common_top);//通知栏所需颜色
        tintManager.setNavigationBarTintResource(R.color.common_bottom);//设置底部颜色
        setContentView(R.layout.activity_sound_engine);
        // The receiver runs on the main thread, so broadcasts are handled only after onCreate
        // returns, by which time initView has created soundEngineAdapter.
        initBroadcast();
        // initData must run before initView, which uses the views it finds and the menus, subs and
        // selectedSubs it builds.
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initBroadcast() {
        //注册广播接受者java代码
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_sound_dos_open");
        intentFilter.addAction("action_sound_dsd_mode");
        intentFilter.addAction("action_sound_pcm_rate");
        intentFilter.addAction("action_sound_pcm_precision");
        intentFilter.addAction("action_sound_pcm_priority");
        registerReceiver(receiver, intentFilter);
    }

    private void initView() {
        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                finish();
            }
        });

        // The click has already toggled the box, so isChecked gives the new state.
        cbOpenDos.setOnClickListener(view -> {
            if (cbOpenDos.isChecked()) {
                cbOpenDos.setChecked(true);
                listView.setVisibility(View.VISIBLE);
                DialogUtil.showProgressDialog(this);
                // The "on" action is sent only after a fixed 3000 ms wait behind a progress
                // dialog.
                new Handler().postDelayed(() -> {
                    DialogUtil.exitProgressDialog();
                    playAction("DOS_OPEN", STATE_ON);
                }, 3000);
            } else {
                // Turning off needs confirmation. The dialog cannot be dismissed by touching
                // outside, and it times out to cancel.
                time = 5;
                Handler handler = new Handler();
                ConfirmPopupView confirmPopupView = (ConfirmPopupView) new XPopup.Builder(this)
                        .dismissOnTouchOutside(false)
                        .autoDismiss(true)
                        .asConfirm("提示", "关闭DOS音频引擎，被控制设备将停止正在播放的音乐，是否继续?", "取消", "确认",
                                () -> {
                                    // Confirm: stop the countdown, keep the box off, hide the
                                    // option list and send STATE_OFF.
                                    handler.removeCallbacksAndMessages(null);
                                    cbOpenDos.setChecked(false);
                                    listView.setVisibility(View.GONE);
                                    playAction("DOS_OPEN", STATE_OFF);
                                }, () -> {
                                    // Cancel: stop the countdown and re-check the box that the
                                    // click had unchecked; no action is sent.
                                    handler.removeCallbacksAndMessages(null);
                                    cbOpenDos.setChecked(true);
                                }, false).show();
                TextView tvCancel = confirmPopupView.findViewById(R.id.tv_cancel);

                // 取消按钮倒计时，结束后自动取消
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first run happens at once with time 5. It relabels the cancel button
                        // once a second down to "(0s)", then at -1 clicks it, so the cancel path
                        // runs after about six seconds unless a button was pressed first.
                        if (time < 0) {
                            tvCancel.performClick();
                        } else {
                            tvCancel.setText("取消 (" + time + "s)");
                            time--;
                            handler.postDelayed(this, 1000);
                        }
                    }
                });
            }
        });

        soundEngineAdapter = new SoundEngineAdapter(this, menus, subs, new SoundEngineAdapter.OnItemClickListener() {
            @Override
            public void onMenuItemSelected(int position, int subPosition, String menu, String item) {
                // Group 0 toggles an MPD output: a name not yet selected is enabled and added to
                // selectedSubs, and a selected one is disabled and removed. selectedSubs changes
                // only if the MPD call does not throw.
                if (position == 0) {
                    if (usbOutputs != null && usbOutputs.containsKey(item)) {
                        Integer outputId = usbOutputs.get(item);
                        if (outputId != null) {
                            try {
                                if (!selectedSubs.contains(item)) {
                                    try {
                                        ClientService.getInstance().getmMPD().enableOutput(outputId);
                                        selectedSubs.add(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        ClientService.getInstance().getmMPD().disableOutput(outputId);
                                        selectedSubs.remove(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else if (position == 1) {
                    // Groups 1 and 4 send the tapped label itself, because their labels are the
                    // raw array values.
                    playAction("DSD_MODE", item);
                } else if (position == 2) {
                    // The shown label is a word mapped from a code, so the raw code at subPosition
                    // is sent instead; for example, tapping the row built from "1" sends "1".
                    playAction("PCM_PRIORITY", getResources().getStringArray(R.array.pcm_output_mode)[subPosition]);
                } else if (position == 3) {
                    // Labels have "bit" appended, so the raw value at subPosition is sent; a row
                    // shown as "24bit" sends "24".
                    playAction("PCM_BIT", getResources().getStringArray(R.array.pcm_bit)[subPosition]);
                } else if (position == 4) {
                    playAction("PCM_RATE", item);
                }
            }
        });
        listView.setAdapter(soundEngineAdapter);
        soundEngineAdapter.setSelectedPos(selectedSubs);
        // Keeps at most one group expanded by collapsing the previous group when another opens.
        // oldPos remembers the last expanded group, with -1 meaning none yet.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            int oldPos = -1;

            @Override
            public void onGroupExpand(int position) {
                if (oldPos != -1 && position != oldPos) {
                    listView.collapseGroup(oldPos);
                }
                oldPos = position;
            }
        });
    }

    private void initData() {
        cbOpenDos = (CheckBox) findViewById(R.id.cb_open_dos);
        listView = (ExpandableListView) findViewById(R.id.listview);
        llBack = (LinearLayout) findViewById(R.id.ll_sound_engine_back);

        menus = new ArrayList<>();
        subs = new HashMap<>();

        String[] dos_sound_engine_menu = getResources().getStringArray(R.array.dos_sound_engine_menu);
        for (String s : dos_sound_engine_menu) {
            menus.add(s);
        }

        // The map is empty if the MPD query fails, which leaves group 0 with no rows.
        usbOutputs = getUsbOutputs();

        List<String> usbOutList = new ArrayList<>();
        // Row order follows the HashMap's iteration order, not the order MPD returned.
        for (String key : usbOutputs.keySet()) {
            usbOutList.add(key);
        }
        subs.put(menus.get(0), usbOutList);

        String[] dos_output_mode = getResources().getStringArray(R.array.dos_output_mode);
        List<String> dosOutputList = new ArrayList<>();
        for (String s : dos_output_mode) {
            dosOutputList.add(s);
        }
        subs.put(menus.get(1), dosOutputList);

        String[] pcm_output_mode = getResources().getStringArray(R.array.pcm_output_mode);//输出优先级
        List<String> pcmPriorityList = new ArrayList<>();
        for (String s : pcm_output_mode) {
            // Codes "0", "1" and "2" become readable labels; any other code gets no row.
            switch (s) {
                case "0":
                    pcmPriorityList.add("音乐源");
                    break;
                case "1":
                    pcmPriorityList.add("解码器");
                    break;
                case "2":
                    pcmPriorityList.add("自定义");
                    break;
            }
        }
        subs.put(menus.get(2), pcmPriorityList);

        String[] pcm_bit = getResources().getStringArray(R.array.pcm_bit);//输出精度
        List<String> pcmBitsList = new ArrayList<>();
        for (String s : pcm_bit) {
            // For example, "24" becomes "24bit".
            pcmBitsList.add(String.format("%sbit", s));
        }
        subs.put(menus.get(3), pcmBitsList);

        String[] pcm_rate = getResources().getStringArray(R.array.pcm_rate);//输出采样率
        List<String> pcmRateList = new ArrayList<>();
        for (String s : pcm_rate) {
            pcmRateList.add(s);
        }
        subs.put(menus.get(4), pcmRateList);

        // This is a second MPD query, separate from getUsbOutputs, for which outputs are currently
        // enabled.
        selectedSubs = getSelectedSub();

    }

    /**
     * Queries MPD for all outputs and maps each trimmed name to its id. If two names trim to the
     * same text, the later id wins. Any exception is printed and the map built so far is returned.
     */
    private Map<String, Integer> getUsbOutputs() {
        Map<String, Integer> outputMap = new HashMap<>();
        try {
            final AudioOutputResponse response = ClientService.getInstance().getmMPD().getOutputs();
            final ArrayList<AudioOutput> outputs = new ArrayList<>(response);
            for (AudioOutput output : outputs) {
                outputMap.put(output.getName().trim(), output.getId()); //去除前后空格
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outputMap;
    }

    /**
     * Runs the same query but keeps only the trimmed names of enabled outputs; on an exception it
     * returns what it has gathered so far, possibly an empty list.
     */
    private List<String> getSelectedSub() {
        List<String> usbEnable = new ArrayList<>();
        try {
            final AudioOutputResponse response = ClientService.getInstance().getmMPD().getOutputs();
            final ArrayList<AudioOutput> outputs = new ArrayList<>(response);
            for (AudioOutput output : outputs) {
                if (output.isEnabled()) {
                    usbEnable.add(output.getName().trim()); //去除前后空格
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return usbEnable;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first engine-state broadcast sets the checkbox and the list's visibility.
            // Once isFirst is false, such broadcasts match no branch and are dropped.
            if (isFirst && "action_sound_dos_open".equals(intent.getAction())) {
                boolean dosOpen = intent.getBooleanExtra("dosOpen", false);
                cbOpenDos.setChecked(dosOpen);
                listView.setVisibility(dosOpen ? View.VISIBLE : View.GONE);
                isFirst = false;
            } else if ("action_sound_dsd_mode".equals(intent.getAction())) {
                String dsdMode = intent.getStringExtra("dsdMode");
                // Missing or empty extras are ignored. In every branch, a value that matches no
                // option leaves the selection unchanged.
                if (TextUtils.isEmpty(dsdMode)) {
                    return;
                }
                // Matched case-insensitively against the raw array, whose index is the row in
                // group 1.
                List<String> dos_output_modes = Arrays.asList(getResources().getStringArray(R.array.dos_output_mode));
                if (dos_output_modes != null) {
                    for (int i = 0; i < dos_output_modes.size(); i++) {
                        if (dsdMode.equalsIgnoreCase(dos_output_modes.get(i))) {
                            soundEngineAdapter.setSelectedPos(1, Arrays.asList(i));
                            return;
                        }
                    }
                }
            } else if ("action_sound_pcm_priority".equals(intent.getAction())) {
                String pcmPriority = intent.getStringExtra("pcmPriority");
                if (TextUtils.isEmpty(pcmPriority)) {
                    return;
                }
                // Compared with the raw codes rather than the displayed labels, so an extra of "2"
                // selects the row whose code is "2".
                List<String> pcm_output_modes = Arrays.asList(getResources().getStringArray(R.array.pcm_output_mode));
                if (pcm_output_modes != null) {
                    for (int i = 0; i < pcm_output_modes.size(); i++) {
                        if (pcmPriority.equalsIgnoreCase(pcm_output_modes.get(i))) {
                            soundEngineAdapter.setSelectedPos(2, Arrays.asList(i));
                            return;
                        }
                    }
                }
            } else if ("action_sound_pcm_precision".equals(intent.getAction())) {
                String pcmBit = intent.getStringExtra("pcmBit");
                if (TextUtils.isEmpty(pcmBit)) {
                    return;
                }
                // Compared with the raw values without the "bit" suffix; for example, "24" matches
                // but "24bit" does not.
                List<String> pcm_bits = Arrays.asList(getResources().getStringArray(R.array.pcm_bit));
                if (pcm_bits != null) {
                    for (int i = 0; i < pcm_bits.size(); i++) {
                        if (pcmBit.equalsIgnoreCase(pcm_bits.get(i))) {
                            soundEngineAdapter.setSelectedPos(3, Arrays.asList(i));
                            return;
                        }
                    }
                }
            } else if ("action_sound_pcm_rate".equals(intent.getAction())) {
                String pcmRate = intent.getStringExtra("pcmRate");
                if (TextUtils.isEmpty(pcmRate)) {
                    return;
                }
                // Uses the list already built for group 4, whose entries equal the raw rate
                // values.
                List<String> pcm_rates = subs.get(menus.get(4));
                if (pcm_rates != null) {
                    for (int i = 0; i < pcm_rates.size(); i++) {
                        if (pcmRate.equalsIgnoreCase(pcm_rates.get(i))) {
                            soundEngineAdapter.setSelectedPos(4, Arrays.asList(i));
                            return;
                        }
                    }
                }
            }
        }
    };

    //操作播放
    private void playAction(final String act, final String val) {
        // Sends one named action and value to the service. Responses and errors are only logged,
        // and nothing in the UI changes on the result.
        Response.Listener<String> listener = response -> {
            LogUtil.showLog("PLAYBACK_ACTION:response=" + response);
        };
        Response.ErrorListener errorListener = error -> LogUtil.showLog("PLAYBACK_ACTION:error=" + error.getMessage());
        // Relies on HomeActivity's static request builder and DAO having been set up.
        String request = HomeActivity.fraVolleyRequest.playAction(act, val);
        HomeActivity.fraVolleyDao.postJToService("Playback.Action", request, listener, errorListener);
    }
}
