/*
 * Shows and edits a multi-band equalizer for a USB audio device. One in-memory EqualizerInfo model
 * feeds several views: horizontal rows of gain, centre frequency, quality and filter type, a set
 * of vertical gain bars, three arc dials and a strip of pre-filter presets. initEQInfo fills the
 * model from asset data, taking the band values from the stored pre-filter index. onCreate runs it
 * before any view exists, so each row list is sized from the band count. Each edit writes into the
 * model, refreshes its own cell and calls updateEQ, which throttles sends to one per 500 ms and
 * pushes all bands followed by a commit. Showing the page, leaving the child AutoEq screen,
 * resetting and refreshing all reload the model and copy it back into the rows and dials.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.anpmech.mpd.exception.MPDException;
import com.google.gson.Gson;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.king.view.arcseekbar.ArcSeekBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.adapter.BandNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.ControlVPAdapter;
import net.zalrofen.solink.app.ui.adapter.FilterNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.GainNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.PreFilterAdapter;
import net.zalrofen.solink.app.ui.adapter.QualityNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.RollerAdapter;
import net.zalrofen.solink.app.ui.adapter.USBGainAdapter;
import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Number;
import net.zalrofen.solink.app.ui.bean.Putter;
import net.zalrofen.solink.app.ui.bean.Roller;
import net.zalrofen.solink.app.ui.dialog.FilterPopup;
import net.zalrofen.solink.app.ui.dialog.ImportPopup;
import net.zalrofen.solink.app.ui.dialog.PastePopup;
import net.zalrofen.solink.app.ui.dialog.USBEditPopup;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.view.ColumnarView;
import net.zalrofen.solink.app.ui.view.VuNeedleView;
import net.zalrofen.solink.app.util.EnhanceEQ;
import net.zalrofen.solink.app.util.EqInfoUtils;
import net.zalrofen.usb.AppManager;
import net.zalrofen.usb.device.cb.MBAudioLevelManager;
import net.zalrofen.usb.view.eq.BandInfo;
import net.zalrofen.usb.view.eq.BandRecycleView;

/**
 * Relies on the sharePre preferences from BaseFragment, which hold the pre-filter index under
 * share_usb_pre_filter and the enable flag under share_usb_eq_enable.
 */
public class LittleTailEqualizerFragment extends BaseFragment {
    private static final int REQUEST_CODE = 100;
    /**
     * Number of dials built in initViews. Their types 0, 1 and 2 select preamp, bass and treble
     * when the refresh loops copy model values into them.
     */
    private static final int ROLLER_NUMS = 3;
    private View view;
    private View actionBar;
    private View vMask;
    private LinearLayout llAutoEq;
    private LinearLayout llImport;
    private LinearLayout llReset;
    private LinearLayout llSave;
    private SwipeRefreshLayout swipeRefresh;
    private BandRecycleView rvPutter;
    private RecyclerView rvGain;
    private RecyclerView rvBand;
    private RecyclerView rvQuality;
    private RecyclerView rvFilter;
    private RecyclerView rvRoller;
    private RecyclerView rvPreFilter;
    private GainNumberAdapter gainNumberAdapter;
    private USBGainAdapter usbPutterAdapter;
    private BandNumberAdapter bandNumberAdapter;
    private QualityNumberAdapter qualityNumberAdapter;
    private FilterNumberAdapter filterNumberAdapter;
    private RollerAdapter rollerAdapter;
    private PreFilterAdapter preFilterAdapter;
    private ColumnarView columnarView;
    private VuNeedleView vuNeedleView;
    /**
     * Single model shared by every row, adapter and callback. It is created once in onCreate and
     * never reassigned, so reloads change its values in place, and the adapters that were handed
     * it keep seeing current data.
     */
    private EqualizerInfo mEqualizerInfo;
    /**
     * Dial helper: a chosen preset's bands are handed to it, and enhance() receives the model's
     * bands together with the three dial values.
     */
    private EnhanceEQ enhanceEQ;
    /**
     * Index into the preset strip. initEQInfo uses it to pick which band set to load, and it is
     * mirrored in preferences under share_usb_pre_filter.
     */
    private int eqFilter = 0;// 前置滤波
    private boolean eqEnable = true;// 是否启用eq
    private String[] preFilters;
    private final String TAG = LittleTailEqualizerFragment.class.getName();
    /**
     * Built in initViews on the UI thread. It draws level messages and also runs the deferred
     * updateEQ sends posted through pendingUpdate.
     */
    private Handler mUiHandler;
    /**
     * Time in ms of the last send that updateEQ actually performed. The starting value 0 lets the
     * first call through at once.
     */
    private long lastTime = 0;
    /**
     * Kept as one shared instance so that removeCallbacks can cancel an earlier deferred send
     * before a new one is posted.
     */
    private final Runnable pendingUpdate = () -> updateEQ(false);
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化
        mEqualizerInfo = new EqualizerInfo();
        enhanceEQ = new EnhanceEQ();
        // The first load runs on a worker thread, and onCreate waits for it before onCreateView
        // builds the row lists from getBands(). The lists get as many rows as there are bands
        // at that moment. The refresh loops index those lists by getBands(), so they need at
        // least that many rows.
        Thread loader = new Thread(() -> {
            try {
                initEQInfo();
            } catch (Exception e) {
                // A load failure is only logged, and the model stays as it was constructed.
                e.printStackTrace();
            }
        });
        loader.start();
        try {
            loader.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag, and creation goes on with whatever the model holds at
            // this point.
            Thread.currentThread().interrupt();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates and wires the view only on the first call. Later calls return the same view
        // tree, adapters and listeners, so earlier edits are kept.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_equalizer_content_new, container, false);
            initViews(view);
            initEvent();
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs each time the page becomes visible. The model is reloaded on the calling thread and
        // then copied into the rows and dials, without a send to the device.
        if(!hidden) {
            // 自动刷新
            try {
                // Replaces the model's header values and bands with those loaded for the current
                // eqFilter, overwriting edits that were not reloaded.
                initEQInfo();
                // 隐藏底部导航栏
                Intent intent = new Intent("action_visibility_bottom_rg");
                intent.putExtra("visibility", View.GONE);
                getActivity().sendBroadcast(intent);
                for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
                    int fc = mEqualizerInfo.getBandInfo(i).getFc();
                    float gain = mEqualizerInfo.getBandInfo(i).getGain();
                    float quality = mEqualizerInfo.getBandInfo(i).getQuality();
                    String filter = mEqualizerInfo.getBandInfo(i).getFilter();
                    // Gain shows one decimal and quality two. For example, gain 1.24 shows as
                    // "1.2" and quality 0.7 shows as "0.70".
                    gainNumberAdapter.getData().get(i).setValue(String.format("%.1f",gain));
                    bandNumberAdapter.getData().get(i).setValue(String.valueOf(fc));
                    qualityNumberAdapter.getData().get(i).setValue(String.format("%.2f",quality));
                    filterNumberAdapter.getData().get(i).setValue(filter);
                }
                // 刷新滚轮
                for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                    Roller roller = rollerAdapter.getData().get(i);
                    // record starts at 1, so a dial whose type is not 0, 1 or 2 is set to 1.
                    float record = 1;
                    switch (roller.getType()) {
                        case 0:
                            // 前置放大
                            record = mEqualizerInfo.getPreamp();
                            break;
                        case 1:
                            // 重低音
                            record = mEqualizerInfo.getBass();
                            break;
                        case 2:
                            // 高音
                            record = mEqualizerInfo.getTreble();
                            break;
                    }
                    ArcSeekBar arcSeekBar = roller.getArcSeekBar();
                    // The float is truncated toward zero for both the progress and the label. For
                    // example, 3.8 shows as 3 and -2.7 shows as -2.
                    arcSeekBar.setProgress((int) record);
                    arcSeekBar.setLabelText(String.valueOf((int) record));
                }
                // The rows were changed in place above, so each adapter is told to redraw in full.
                // The bar adapter was built with the model itself.
                gainNumberAdapter.notifyDataSetChanged();
                usbPutterAdapter.notifyDataSetChanged();
                bandNumberAdapter.notifyDataSetChanged();
                qualityNumberAdapter.notifyDataSetChanged();
                filterNumberAdapter.notifyDataSetChanged();
            } catch (IOException | MPDException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 退出页面, 不再发送音频信号
            MBAudioLevelManager.getInstance().stop();
        }
    }

    /**
     * Looks up the views, restores the saved settings and builds each adapter with its row list
     * and edit callback. The four row lists are filled from getBands() at this moment.
     */
    private void initViews(View view) {
        actionBar = view.findViewById(R.id.actionbar_eq);
        vMask = view.findViewById(R.id.v_mask);
        swipeRefresh = view.findViewById(R.id.swipe_refresh);
        llAutoEq = view.findViewById(R.id.ll_autoeq);
        llImport = view.findViewById(R.id.ll_import_eq);
        llReset = view.findViewById(R.id.ll_reset_eq);
        llSave = view.findViewById(R.id.ll_save_eq);
        rvPutter = view.findViewById(R.id.rv_putter);
        rvGain = view.findViewById(R.id.rv_gain_number);
        rvBand = view.findViewById(R.id.rv_band_number);
        rvQuality = view.findViewById(R.id.rv_quality_number);
        rvFilter = view.findViewById(R.id.rv_filter_number);
        rvRoller = view.findViewById(R.id.rv_roller);
        rvPreFilter = view.findViewById(R.id.rv_pre_eq);
        // The stored pre-filter index defaults to 0. Nothing stores the enable flag, so it keeps
        // the field's initial true.
        eqFilter = sharePre.getInt("share_usb_pre_filter", 0);
        eqEnable = sharePre.getBoolean("share_usb_eq_enable", eqEnable);
        // With refresh disabled the pull gesture cannot start, so the listener set in initEvent
        // runs only if refresh is enabled again.
        swipeRefresh.setEnabled(false);
        preFilters = getResources().getStringArray(R.array.usb_pre_filters);
        // The mask covers the controls while the EQ is disabled. With the default true it stays
        // hidden.
        vMask.setVisibility(eqEnable ? View.GONE : View.VISIBLE);
        // 前置滤波列表
        preFilterAdapter = new PreFilterAdapter(getActivity());
        rvPreFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_shape));
        rvPreFilter.addItemDecoration(dividerItemDecoration);
        rvPreFilter.setAdapter(preFilterAdapter);
        // Receives the chosen preset index and its band list. The list is copied into the model by
        // position, so a list shorter than the band count leaves the remaining bands as they were.
        preFilterAdapter.setItemClickListener(new PreFilterAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final int index, List<BandInfo> bandInfoList) {
                // The bands are copied into the model on the UI thread. The adapters are redrawn
                // only from the block below.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < bandInfoList.size(); i++) {
                            mEqualizerInfo.setBandInfo(bandInfoList.get(i), i);
                        }
                        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
                            int fc = mEqualizerInfo.getBandInfo(i).getFc();
                            float gain = mEqualizerInfo.getBandInfo(i).getGain();
                            float quality = mEqualizerInfo.getBandInfo(i).getQuality();
                            String filter = mEqualizerInfo.getBandInfo(i).getFilter();
                            gainNumberAdapter.getData().get(i).setValue(String.format("%.1f",gain));
                            bandNumberAdapter.getData().get(i).setValue(String.valueOf(fc));
                            qualityNumberAdapter.getData().get(i).setValue(String.format("%.2f",quality));
                            filterNumberAdapter.getData().get(i).setValue(filter);
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gainNumberAdapter.notifyDataSetChanged();
                                usbPutterAdapter.notifyDataSetChanged();
                                bandNumberAdapter.notifyDataSetChanged();
                                qualityNumberAdapter.notifyDataSetChanged();
                                filterNumberAdapter.notifyDataSetChanged();
                                preFilterAdapter.notifyDataSetChanged();
                                rvPreFilter.scrollToPosition(index);
                                // The reset button is shown only when the last preset in the strip
                                // is chosen, and is hidden for any other preset.
                                if (index == preFilterAdapter.getItemCount() - 1) {
                                    llReset.setVisibility(View.VISIBLE);
                                } else {
                                    llReset.setVisibility(View.GONE);
                                }
                                // Runs after the model holds the new bands, so the helper receives
                                // this preset's values before the send.
                                enhanceEQ.initBandInfoList(mEqualizerInfo.getBandInfos());
                                eqFilter = index;
                                // The field and the preference are both updated before updateEQ,
                                // which reads the preference to build its id. For example, index 3
                                // is sent as 4.
                                sharePre.edit().putInt("share_usb_pre_filter", eqFilter).apply();
                                updateEQ(false);
                            }
                        });
                    }
                });
            }
        });
        ArrayList<View> viewList = new ArrayList<>();
        ControlVPAdapter controlVPAdapter = new ControlVPAdapter();
        columnarView = new ColumnarView(getContext());
        columnarView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        viewList.add(columnarView);
        controlVPAdapter.setViewList(viewList);
        // Handles level messages on the looper of the thread that runs initViews. Message 256
        // carries raw samples, 512 clears the bars and 1280 carries a needle value.
        mUiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 256:
                        final float[] rawData = (float[]) msg.obj;
                        // Down-samples the raw array to 30 bars by taking every (length/30)-th
                        // sample with integer division, then scales each one by a quarter of the
                        // view height. With 300 samples the step is 10, so bar i uses sample 10*i.
                        // With 100 samples the step is 3 and only samples 0 to 87 are used. With
                        // fewer than 30 samples the step is 0 and every bar repeats sample 0.
                        // Sample 0.5 at height 400 gives 50.
                        final float[] lineAudioData = new float[30];
                        for (int i = 0; i < lineAudioData.length; i++) {
                            lineAudioData[i] = rawData[rawData.length / lineAudioData.length * i] * columnarView.getHeight() / 4;
                        }
                        columnarView.setWaveData(lineAudioData, 0);
                        break;
                    case 512:
                        // A zero-filled array of the same length drops every bar to zero.
                        columnarView.setWaveData(new float[30], 0);
                        break;
                    case 1280:
                        int progress = (int) msg.obj;
                        vuNeedleView.setVu(progress);
                        break;
                }
                return true;
            }
        });
        // 增益列表
        List<Number> gainNumbers = new ArrayList<>();
        // Tapping a gain cell opens an edit popup titled with the 1-based band number. Confirming
        // writes the gain into the model, updates this cell and the matching bar, calls
        // changeToCustom on the preset strip and sends.
        gainNumberAdapter = new GainNumberAdapter(getContext(), gainNumbers, (position, value) -> {
            new XPopup.Builder(getContext())
                    .moveUpToKeyboard(true)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .autoFocusEditText(false)
                    .asCustom(new USBEditPopup(getContext(),
                            String.format("编辑第%d个增益", position + 1),
                            value, 1,
                            newValue -> {
                                mEqualizerInfo.getBandInfo(position).setGain(newValue);
                                gainNumbers.get(position).setValue(String.format("%.1f",newValue));
                                gainNumberAdapter.notifyItemChanged(position);
                                usbPutterAdapter.notifyItemChanged(position);
                                preFilterAdapter.changeToCustom(mEqualizerInfo.getBandInfos(), rvPreFilter);
                                updateEQ(false);
                            }))
                    .show();
        });
        // Builds one gain row per band from the model loaded in onCreate. The reload loops later
        // index this list by band number.
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            Number number = new Number();
            number.setValue(String.format("%.1f",mEqualizerInfo.getBandInfo(i).getGain()));
            gainNumbers.add(number);
        }
        rvGain.setAdapter(gainNumberAdapter);
        rvGain.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // 控制杆列表
        List<Putter> putters = new ArrayList<>();
        // The bar adapter is handed the model itself. Its callback mirrors the dragged value into
        // the gain row with one decimal (for example -3.04 shows as "-3.0"), shows the reset
        // button and sends.
        usbPutterAdapter = new USBGainAdapter(getContext(), mEqualizerInfo,
                (position, value) -> {
                    gainNumbers.get(position).setValue(String.format("%.1f",value));
                    gainNumberAdapter.notifyItemChanged(position);
                    preFilterAdapter.changeToCustom(mEqualizerInfo.getBandInfos(), rvPreFilter);
                    llReset.setVisibility(View.VISIBLE);
                    updateEQ(false);
                });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            Putter putter = new Putter();
            VerticalRangeSeekBar verticalRangeSeekBar = new VerticalRangeSeekBar(getContext());
            verticalRangeSeekBar.setRange(0, 100);
            verticalRangeSeekBar.setProgress(50);
            putter.setSeekBar(verticalRangeSeekBar);
            putters.add(putter);
        }
        rvPutter.setUSBDevice(true);
        rvPutter.setAdapter(usbPutterAdapter);

        // 频段列表
        List<Number> bandNumbers = new ArrayList<>();
        // Frequency edits are cast to int before they are stored, so 1000.9 becomes 1000 in both
        // the model and the cell.
        bandNumberAdapter = new BandNumberAdapter(getContext(), bandNumbers, (position, value) -> {
            new XPopup.Builder(getContext())
                    .moveUpToKeyboard(true)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .autoFocusEditText(false)
                    .asCustom(new USBEditPopup(getContext(),String.format("编辑第%d个频段", position + 1),
                            value, 0,
                            newValue -> {
                                BandInfo bandInfo = mEqualizerInfo.getBandInfo(position);
                                bandInfo.setFc((int) newValue);
                                bandNumbers.get(position).setValue(String.valueOf((int) newValue));
                                bandNumberAdapter.notifyItemChanged(position);
                                preFilterAdapter.changeToCustom(mEqualizerInfo.getBandInfos(), rvPreFilter);
                                updateEQ(false);
                            }))
                    .show();
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            Number number = new Number();
            number.setValue(String.valueOf(mEqualizerInfo.getBandInfo(i).getFc()));
            bandNumbers.add(number);
        }
        rvBand.setAdapter(bandNumberAdapter);
        rvBand.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // 品质因子列表
        List<Number> qualityNumbers = new ArrayList<>();
        qualityNumberAdapter = new QualityNumberAdapter(getContext(), qualityNumbers, (position, value) -> {
            new XPopup.Builder(getContext())
                    .moveUpToKeyboard(true)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .autoFocusEditText(false)
                    .asCustom(new USBEditPopup(getContext(),
                            String.format("编辑第%d个品质因子", position + 1),
                            value, 2,
                            newValue -> {
                                mEqualizerInfo.getBandInfo(position).setQuality(newValue);
                                qualityNumbers.get(position).setValue(String.format("%.2f",newValue));
                                qualityNumberAdapter.notifyItemChanged(position);
                                preFilterAdapter.changeToCustom(mEqualizerInfo.getBandInfos(), rvPreFilter);
                                updateEQ(false);
                            }))
                    .show();
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            Number number = new Number();
            // The first quality cells show the plain float, for example 0.7 as "0.7". The reload
            // paths format two decimals, giving "0.70".
            number.setValue(String.valueOf(mEqualizerInfo.getBandInfo(i).getQuality()));
            qualityNumbers.add(number);
        }
        rvQuality.setAdapter(qualityNumberAdapter);
        rvQuality.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // 滤波器列表
        List<Number> filterNumbers = new ArrayList<>();
        // Opens a filter picker anchored at the tapped cell. The current filter name is matched
        // case-insensitively against the English list to preselect an entry, or -1 if none
        // matches. The popup shows the Chinese names and stores the English name at the same
        // index, so the two arrays must line up by position.
        filterNumberAdapter = new FilterNumberAdapter(getContext(), filterNumbers, (position, relative) -> {
            String filter = mEqualizerInfo.getBandInfo(position).getFilter();
            String[] zh = getResources().getStringArray(R.array.usb_classic_filters_zh);
            String[] en = getResources().getStringArray(R.array.usb_classic_filters_en);
            int checkIndex = -1;
            for (int j = 0; j < en.length; j++) {
                if (en[j].equalsIgnoreCase(filter)) {
                    checkIndex = j;
                    break;
                }
            }
            new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .enableDrag(false)
                    .offsetY(6)
                    .atView(relative)
                    .asCustom(new FilterPopup(getContext(), checkIndex, zh, (index, type) -> {
                        Log.d(LittleTailEqualizerFragment.class.getName(), zh[index] + ":" + en[index]);
                        // The model and the cell both hold the English name, which is the form the
                        // preselect match above compares against.
                        mEqualizerInfo.getBandInfo(position).setFilter(en[index]);
                        filterNumbers.get(position).setValue(en[index]);
                        filterNumberAdapter.notifyItemChanged(position);
                        preFilterAdapter.changeToCustom(mEqualizerInfo.getBandInfos(), rvPreFilter);
                        updateEQ(false);
                    }))
                    .show();
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            Number number = new Number();
            number.setValue(mEqualizerInfo.getBandInfo(i).getFilter());
            filterNumbers.add(number);
        }
        rvFilter.setAdapter(filterNumberAdapter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // 滚轮列表
        List<Roller> rollers = new ArrayList<>();
        // The dial adapter receives the model, and onChange reports the preamp, bass and treble
        // values together.
        rollerAdapter = new RollerAdapter(getContext(), rollers,
                mEqualizerInfo, new RollerAdapter.OnRollerItemListener() {
            @Override
            public void onChange(float preamp, float bass, float treble) {
                // enhance() receives the model's bands and the three values. If it throws, the
                // catch below also skips the reset button, the redraw, the vibration and the send.
                try {
                    enhanceEQ.enhance(mEqualizerInfo.getBandInfos(),preamp, bass, treble);
                    llReset.setVisibility(View.VISIBLE);
                    preFilterAdapter.changeToCustom(mEqualizerInfo.getBandInfos(), rvPreFilter);
                    // Only the bars are redrawn here. The number rows keep their earlier text
                    // until the next reload.
                    usbPutterAdapter.notifyDataSetChanged();
                    Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(50);// 毫秒
                    updateEQ(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(int position, float value) {

            }
        }, true);
        // Builds exactly ROLLER_NUMS dials with types 0, 1 and 2 in order. Each dial gets its own
        // ArcSeekBar, which the refresh loops drive directly.
        for (int i = 0; i < ROLLER_NUMS; i++) {
            Roller roller = new Roller();
            ArcSeekBar arcSeekBar = new ArcSeekBar(getContext());
            if (i == 0) {
                roller.setTitle("低音");
                roller.setType(0);
            } else if (i == 1) {
                roller.setTitle("中音");
                roller.setType(1);
            } else if (i == 2) {
                roller.setTitle("高音");
                roller.setType(2);
            }
            roller.setArcSeekBar(arcSeekBar);
            rollers.add(roller);
        }
        rvRoller.setAdapter(rollerAdapter);
        rvRoller.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {// 禁止左右滑动
                return false;
            }
        });
    }

    /**
     * Wires the action buttons and the child back-stack listener. Each reload path below repeats
     * the same copy of the model into the rows and dials.
     */
    private void initEvent() {
        swipeRefresh.setOnRefreshListener(() -> {
            // Loads on a worker thread, then moves to the UI thread to touch the rows and
            // adapters.
            new Thread(() -> {
                try {
                    initEQInfo();
                    requireActivity().runOnUiThread(() -> {
                        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
                            int fc = mEqualizerInfo.getBandInfo(i).getFc();
                            float gain = mEqualizerInfo.getBandInfo(i).getGain();
                            float quality = mEqualizerInfo.getBandInfo(i).getQuality();
                            String filter = mEqualizerInfo.getBandInfo(i).getFilter();
                            gainNumberAdapter.getData().get(i).setValue(String.valueOf(String.format("%.1f",gain)));
                            bandNumberAdapter.getData().get(i).setValue(String.valueOf(fc));
                            qualityNumberAdapter.getData().get(i).setValue(String.valueOf(String.format("%.2f",quality)));
                            filterNumberAdapter.getData().get(i).setValue(filter);
                        }
                        // 刷新滚轮
                        for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                            Roller roller = rollerAdapter.getData().get(i);
                            float record = 1;
                            switch (roller.getType()) {
                                case 0:
                                    // 前置放大
                                    record = mEqualizerInfo.getPreamp();
                                    break;
                                case 1:
                                    // 重低音
                                    record = mEqualizerInfo.getBass();
                                    break;
                                case 2:
                                    // 高音
                                    record = mEqualizerInfo.getTreble();
                                    break;
                            }
                            ArcSeekBar arcSeekBar = roller.getArcSeekBar();
                            arcSeekBar.setProgress((int) record);
                            arcSeekBar.setLabelText(String.valueOf((int) record));
                        }
                        gainNumberAdapter.notifyDataSetChanged();
                        usbPutterAdapter.notifyDataSetChanged();
                        bandNumberAdapter.notifyDataSetChanged();
                        qualityNumberAdapter.notifyDataSetChanged();
                        filterNumberAdapter.notifyDataSetChanged();
                        // This path sends the reloaded bands, unlike the show and back-stack
                        // reloads, which only refresh the UI.
                        updateEQ(false);
                    });
                } catch (IOException | MPDException e) {
                    e.printStackTrace();
                }finally {
                    // Runs whether the load succeeded or threw, and is posted to the UI thread
                    // because the spinner is a view.
                    requireActivity().runOnUiThread(() -> swipeRefresh.setRefreshing(false));
                }
            }).start();
        });
        llAutoEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // The action bar stays hidden while AutoEq is on the child back stack. The
                // back-stack listener shows it again once the stack is empty.
                actionBar.setVisibility(View.GONE);
                // Added to the back stack so that Back pops it, which triggers the reload in
                // onBackStackChanged.
                getChildFragmentManager().beginTransaction()
                        .setReorderingAllowed(true)
                        .replace(R.id.fl_auto_eq, new AutoEqFragment(), "AutoEq")
                        .addToBackStack("AutoEq")
                        .commit();
            }
        });
        llImport.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .enableDrag(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(new ImportPopup(getContext(), new ImportPopup.OnImportItemListener() {
                            @Override
                            public void onQrImport() {

                            }

                            @Override
                            public void onFileImport() {

                            }

                            @Override
                            public void onLinkImport() {

                            }

                            @Override
                            public void onPasteImport() {
                                new XPopup.Builder(getContext())
                                        .hasShadowBg(false)
                                        .isDestroyOnDismiss(true)
                                        .isClickThrough(true)
                                        .dismissOnTouchOutside(false)
                                        .enableDrag(false)
                                        .asCustom(new PastePopup(getContext(), new PastePopup.OnPasteItemListener() {
                                            @Override
                                            public void onConfirm(String content) {
                                            }
                                        }))
                                        .show();
                            }
                        }))
                        .show();
            }
        });
        // Asks for confirmation before anything changes. The reload itself then runs on a worker
        // thread.
        llReset.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .enableDrag(false)
                        .dismissOnTouchOutside(false)
                        .asConfirm("重置EQ", "确定要将所有EQ参数恢复到默认值吗？",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Only the load leaves the UI thread. The row, dial and
                                        // preference updates are posted back to it.
                                        new Thread(() -> {
                                            try {
                                                // eqFilter is set back to 0 before loading so that
                                                // initEQInfo picks the first preset's bands.
                                                eqFilter = 0;
                                                initEQInfo();
                                            } catch (IOException | MPDException e) {
                                                e.printStackTrace();
                                            }
                                            // Runs even when the load threw. The preference is
                                            // still set to 0, and the rows show whatever the model
                                            // holds.
                                            getActivity().runOnUiThread(() -> {
                                                sharePre.edit().putInt("share_usb_pre_filter", eqFilter).apply();
                                                for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
                                                    int fc = mEqualizerInfo.getBandInfo(i).getFc();
                                                    float gain = mEqualizerInfo.getBandInfo(i).getGain();
                                                    float quality = mEqualizerInfo.getBandInfo(i).getQuality();
                                                    String filter = mEqualizerInfo.getBandInfo(i).getFilter();
                                                    gainNumberAdapter.getData().get(i).setValue(String.format("%.1f",gain));
                                                    bandNumberAdapter.getData().get(i).setValue(String.valueOf(fc));
                                                    qualityNumberAdapter.getData().get(i).setValue(String.format("%.2f",quality));
                                                    filterNumberAdapter.getData().get(i).setValue(filter);
                                                }
                                                // 刷新滚轮
                                                for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                                                    Roller roller = rollerAdapter.getData().get(i);
                                                    float record = 1;
                                                    switch (roller.getType()) {
                                                        case 0:
                                                            // 前置放大
                                                            record = mEqualizerInfo.getPreamp();
                                                            break;
                                                        case 1:
                                                            // 重低音
                                                            record = mEqualizerInfo.getBass();
                                                            break;
                                                        case 2:
                                                            // 高音
                                                            record = mEqualizerInfo.getTreble();
                                                            break;
                                                    }
                                                    ArcSeekBar arcSeekBar = roller.getArcSeekBar();
                                                    arcSeekBar.setProgress((int) record);
                                                    arcSeekBar.setLabelText(String.valueOf((int) record));
                                                }
                                                gainNumberAdapter.notifyDataSetChanged();
                                                usbPutterAdapter.notifyDataSetChanged();
                                                bandNumberAdapter.notifyDataSetChanged();
                                                qualityNumberAdapter.notifyDataSetChanged();
                                                filterNumberAdapter.notifyDataSetChanged();
                                                // After the rows and dials are updated, the preset
                                                // strip is reset and the bands are sent. Because the
                                                // preference was just set to 0, the id sent is 1.
                                                preFilterAdapter.reset(rvPreFilter);
                                                updateEQ(false);
                                            });
                                        }).start();
                                    }
                                })
                        .show();
            }
        });
        llSave.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Sends the store-to-flash request. No other code in this class calls it.
                AppManager.getInstance().saveEQ2Flash();
            }
        });
        // Fires on every change to the child back stack. Only an empty stack, reached when AutoEq
        // is left, restores the action bar and reloads.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                    actionBar.setVisibility(View.VISIBLE);// 显示actionbar
                    try {
                        // The reload here runs on the UI thread and is not followed by updateEQ.
                        initEQInfo();
                        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
                            int fc = mEqualizerInfo.getBandInfo(i).getFc();
                            float gain = mEqualizerInfo.getBandInfo(i).getGain();
                            float quality = mEqualizerInfo.getBandInfo(i).getQuality();
                            String filter = mEqualizerInfo.getBandInfo(i).getFilter();
                            gainNumberAdapter.getData().get(i).setValue(String.format("%.1f",gain));
                            bandNumberAdapter.getData().get(i).setValue(String.valueOf(fc));
                            qualityNumberAdapter.getData().get(i).setValue(String.format("%.2f",quality));
                            filterNumberAdapter.getData().get(i).setValue(filter);
                        }
                        // 刷新滚轮
                        for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                            Roller roller = rollerAdapter.getData().get(i);
                            float record = 1;
                            switch (roller.getType()) {
                                case 0:
                                    // 前置放大
                                    record = mEqualizerInfo.getPreamp();
                                    break;
                                case 1:
                                    // 重低音
                                    record = mEqualizerInfo.getBass();
                                    break;
                                case 2:
                                    // 高音
                                    record = mEqualizerInfo.getTreble();
                                    break;
                            }
                            ArcSeekBar arcSeekBar = roller.getArcSeekBar();
                            arcSeekBar.setProgress((int) record);
                            arcSeekBar.setLabelText(String.valueOf((int) record));
                        }
                        gainNumberAdapter.notifyDataSetChanged();
                        usbPutterAdapter.notifyDataSetChanged();
                        bandNumberAdapter.notifyDataSetChanged();
                        qualityNumberAdapter.notifyDataSetChanged();
                        filterNumberAdapter.notifyDataSetChanged();
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reads key=value lines from assets into the model, then loads the band set for the current
     * eqFilter. Lines are matched by prefix, and the value is whatever follows the prefix, so
     * "bands=10" gives 10. A malformed number throws NumberFormatException, which is unchecked and
     * not among the declared exceptions. When the asset list is null or empty, nothing in the
     * model changes.
     */
    private void initEQInfo() throws MPDException, IOException {
        // 获取eq
        int sum = 0;
        List<String> results = EqInfoUtils.getEqInfoFromAssets(getActivity());
        if (results != null && !results.isEmpty()) {
            for (String value : results) {
                if (value.startsWith("name=")) {
                    sum++;
                    String name = value.substring(5);
                    mEqualizerInfo.setName(name);
                } else if (value.startsWith("mode=")) {
                    sum++;
                    String mode = value.substring(5);
                    mEqualizerInfo.setMode(Integer.parseInt(mode));
                } else if (value.startsWith("bands=")) {
                    sum++;
                    String bands = value.substring(6);
                    mEqualizerInfo.setBands(Integer.parseInt(bands));
                } else if (value.startsWith("upper=")) {
                    sum++;
                    String upper = value.substring(6);
                    mEqualizerInfo.setUpper(Float.parseFloat(upper));
                } else if (value.startsWith("lower=")) {
                    sum++;
                    String lower = value.substring(6);
                    mEqualizerInfo.setLower(Float.parseFloat(lower));
                } else if (value.startsWith("preamp=")) {
                    sum++;
                    String preamp = value.substring(7);
                    mEqualizerInfo.setPreamp(Float.parseFloat(preamp));
                } else if (value.startsWith("bass=")) {
                    sum++;
                    String bass = value.substring(5);
                    mEqualizerInfo.setBass(Float.parseFloat(bass));
                } else if (value.startsWith("treble=")) {
                    sum++;
                    String treble = value.substring(7);
                    mEqualizerInfo.setTreble(Float.parseFloat(treble));
                } else {
                    // An unrecognised line ends the scan only after more than 8 keyed lines have
                    // been counted. With each of the eight keys present once, sum stays at 8 and
                    // the loop reads on to the end.
                    if (sum > 8) {
                        break;
                    }
                }
            }
            // Called with the parsed band count before the bands are stored by index below.
            mEqualizerInfo.setBandInfos(mEqualizerInfo.getBands());

            // The band set is chosen by eqFilter, so setting the index before this call selects a
            // different set, as reset does with 0.
            List<net.zalrofen.usb.view.eq.BandInfo> bandInfos = EqInfoUtils.getBandInfo(getActivity(), eqFilter);
            Gson gson = new Gson();
            // Bands are stored by list position. A list shorter than the band count leaves the
            // later slots as setBandInfos left them.
            for (int i = 0; i < bandInfos.size(); i++) {
                // 通过 JSON 复制一份, 避免修改原始数据
                String jsonString = gson.toJson(bandInfos.get(i));
                net.zalrofen.usb.view.eq.BandInfo bandInfo = gson.fromJson(jsonString, net.zalrofen.usb.view.eq.BandInfo.class);
                bandInfo.setGain(bandInfo.getGain());
                mEqualizerInfo.setBandInfo(bandInfo, i);
            }
        }
    }

    /**
     * Pushes every band to the device and then commits it. The send is throttled: a call within
     * 500 ms of the last accepted one is deferred until that window has passed. For example, if
     * one call is accepted at t=1000, a call at t=1400 is sent at about t=1501. A quick run of
     * edits therefore ends with the latest state sent. The onlyOnce argument is not read.
     */
    private void updateEQ(boolean onlyOnce) {
        long now = System.currentTimeMillis();
        if(now-lastTime>500) {
            lastTime = now;
            net.zalrofen.usb.view.eq.BandInfo[] infos = mEqualizerInfo.getBandInfos();
            // The id is the stored pre-filter index plus one, read from preferences rather than
            // from eqFilter. For example, index 0 sends 1.
            int id = sharePre.getInt("share_usb_pre_filter", 0);
            id++;
            for (int i = 0; i < infos.length; i++) {
                net.zalrofen.usb.view.eq.BandInfo band = infos[i];
                AppManager.getInstance()
                        .updateEQData(i, band.getFc(), band.getGain(), band.getQuality(),
                                band.getFilterType(), 0, id);
            }
            AppManager.getInstance().updateEQ2Register();
        } else {
            // Only one deferred send is kept, because the earlier one is cancelled before the new
            // post. The +1 places the retry just past the window: the check above is strictly
            // greater than 500, so a retry at exactly 500 ms would be deferred once more.
            mUiHandler.removeCallbacks(pendingUpdate);
            mUiHandler.postDelayed(pendingUpdate, 500 - (now - lastTime) + 1);
        }
    }
}
