/*
 * Shows and edits a device equalizer over an MPD connection: a header pager holds a spectrum view
 * and a VU needle, horizontal rows show each band's gain, centre frequency, quality and filter
 * type, and three knobs set preamp, bass and treble. initEQInfo reads the general settings and
 * then each band into the shared mEqualizerInfo on a worker thread. fillBandRows then copies that
 * model into the row lists, and the caller refreshes the adapters on the UI thread. Edits go the
 * other way: each listener writes mEqualizerInfo and its own row first, then sends the change
 * through mHDSndControl, either on a worker thread or directly in the callback. The mode,
 * pre-filter choice and on/off switch are also stored in sharePre and restored in initViews, and
 * the view tree is built once and reused across onCreateView calls.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.anpmech.mpd.exception.MPDException;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.king.view.arcseekbar.ArcSeekBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.mpd.ClientService;
import net.zalrofen.solink.app.mpd.ZalroFenSndControl;
import net.zalrofen.solink.app.mpd.SpectrumManager;
import net.zalrofen.solink.app.mpd.VuManager;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.adapter.BandNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.ControlVPAdapter;
import net.zalrofen.solink.app.ui.adapter.FilterNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.GainNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.PutterAdapter;
import net.zalrofen.solink.app.ui.adapter.QualityNumberAdapter;
import net.zalrofen.solink.app.ui.adapter.RollerAdapter;
import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Putter;
import net.zalrofen.solink.app.ui.bean.Roller;
import net.zalrofen.solink.app.ui.cus.CusViewPager;
import net.zalrofen.solink.app.ui.dialog.EditPopup;
import net.zalrofen.solink.app.ui.dialog.FilterPopup;
import net.zalrofen.solink.app.ui.dialog.ImportPopup;
import net.zalrofen.solink.app.ui.dialog.PastePopup;
import net.zalrofen.solink.app.ui.dialog.SavePopup;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.ui.view.ColumnarView;
import net.zalrofen.solink.app.ui.view.VuNeedleView;
import net.zalrofen.usb.view.eq.BandInfo;

/**
 * sharePre, inherited from BaseFragment, stores the mode, pre-filter index and on/off switch
 * between runs under the keys "share_pre_eq_type", "share_pre_filter" and "share_eq_enable".
 */
public class EqualizerFragment extends BaseFragment {

    /**
     * Number of knobs built in initViews. The loop gives them types 0, 1 and 2, and the refresh
     * loops and the knob listener switch on those types to mean preamp, bass and treble.
     */
    private static final int ROLLER_NUMS = 3;

    /**
     * Started while pager page 1 (the VU layout) is showing, and released when the fragment
     * pauses.
     */
    private VuManager mVuManager;
    /**
     * Started while pager page 0 (the spectrum view) is showing, and released when the fragment
     * pauses.
     */
    private SpectrumManager mSpectrumManager;
    /**
     * Every device read and write in this class goes through this control, which is built in
     * onCreate on the shared client connection.
     */
    private ZalroFenSndControl mHDSndControl;

    /**
     * Filled by initEQInfo and read by fillBandRows and the knob loops. The edit listeners write
     * into it before they send, so it holds what the screen last showed.
     */
    private EqualizerInfo mEqualizerInfo;
    /**
     * 0 selects the basic EQ and any other value the pro one. Each send turns it into 0 or 1 with
     * eqType == 0 ? 0 : 1 and passes that as the first argument.
     */
    private int eqType = 0;
    /**
     * Index into preFilters for the chosen pre-filter. The device and the save command get it as
     * index + 1.
     */
    private int eqFilter = 0;
    /**
     * Mirrors the on/off switch. initViews overwrites it with the stored value, which is false
     * when nothing is stored, so the first start shows the mask over the controls.
     */
    private boolean eqEnable = true;

    private ImageView ivBasicEq;
    private ImageView ivProEq;
    private ImageView ivEqSwitch;
    private TextView tvPreFilter;

    private LinearLayout llBack;
    private LinearLayout llBasicEq;
    private LinearLayout llProEq;
    private LinearLayout llSwitchEq;
    private LinearLayout llPreFilter;
    private LinearLayout llDot;
    private LinearLayout llAutoEq;
    private LinearLayout llImport;
    private LinearLayout llReset;
    private LinearLayout llSave;
    private VuNeedleView vuNeedleView;
    private ColumnarView columnarView;
    /**
     * Built in initViews. It receives the spectrum and VU messages on the main thread, and the
     * swipe-refresh worker also posts through it to stop the spinner.
     */
    private Handler mUiHandler;
    // Slider, knob and popup writes reach the device one at a time, in the order they are made.
    private final ExecutorService mSendExecutor = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private PutterAdapter putterAdapter;
    private RollerAdapter rollerAdapter;
    private GainNumberAdapter gainNumberAdapter;
    private BandNumberAdapter bandNumberAdapter;
    private QualityNumberAdapter qualityNumberAdapter;
    private FilterNumberAdapter filterNumberAdapter;
    /**
     * Display names for the pre-filter choices, loaded from resources. eqFilter must stay a valid
     * index into this array, because initViews and the reset path both read preFilters[eqFilter].
     */
    private String[] preFilters;
    /**
     * Root view, cached across onCreateView calls so the pager, lists and listeners are built only
     * once per fragment instance.
     */
    private View view;
    /**
     * Shown over the controls while the EQ is switched off, and hidden while it is on.
     */
    private View vMask;
    private RecyclerView rvPutter;
    private RecyclerView rvRoller;
    private RecyclerView rvGain;
    private RecyclerView rvBand;
    private RecyclerView rvQuality;
    private RecyclerView rvFilter;
    private SwipeRefreshLayout swipeRefresh;
    private CusViewPager vpHeader;
    private View actionBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEqualizerInfo = new EqualizerInfo();
        mHDSndControl = new ZalroFenSndControl(ClientService.getInstance().getmMPD().getConnection());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only the feed for the page that is showing: page 0 is the spectrum and page 1
        // the VU needle. onPause releases both feeds, so neither one runs while the fragment is
        // paused.
        if (vpHeader.getCurrentItem() == 0) {
            mSpectrumManager.onUpdate();
        } else {
            mVuManager.onUpdate();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mVuManager.release();
        mSpectrumManager.release();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls return the same tree with the
        // values it already shows.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_equalizer, container, false);
            initViews(view);
            initEvent();
            // initEQInfo blocks on device I/O, so the first load runs off the main thread once the
            // rows exist, and the rows are filled from it on the UI thread.
            new Thread(() -> {
                try {
                    initEQInfo();
                    requireActivity().runOnUiThread(() -> {
                        // initViews sized the rows from the band count of a fresh EqualizerInfo.
                        // fillBandRows therefore adds rows for any band the device reports beyond
                        // that count before copying values in.
                        fillBandRows();
                        gainNumberAdapter.notifyDataSetChanged();
                        putterAdapter.notifyDataSetChanged();
                        bandNumberAdapter.notifyDataSetChanged();
                        qualityNumberAdapter.notifyDataSetChanged();
                        filterNumberAdapter.notifyDataSetChanged();
                        rollerAdapter.notifyDataSetChanged();
                    });
                } catch (Exception e) {
                    // If the first load fails, the rows keep the values initViews gave them and no
                    // adapter is refreshed.
                    e.printStackTrace();
                }
            }).start();
        }
        // A cached view may still be attached to the container from an earlier call. A view that
        // has a parent cannot be added to another parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again, state is reloaded from the device on a worker
        // thread and then copied into every row and roller on the UI thread, adding rows for bands
        // the lists do not hold yet. Any exception in the reload stops the rest of the refresh and
        // is only printed.
        if (!hidden) {
            new Thread(() -> {
            try {
                initEQInfo();

                // The broadcast, with View.GONE under the extra "visibility", is sent from the
                // worker thread and only after initEQInfo returns. A failed reload therefore skips
                // it.
                Intent intent = new Intent("action_visibility_bottom_rg");
                intent.putExtra("visibility", View.GONE);
                getActivity().sendBroadcast(intent);
                requireActivity().runOnUiThread(() -> {
                fillBandRows();
                for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                    Roller roller = rollerAdapter.getData().get(i);
                    int type = roller.getType();
                    // The 1f default survives only for a roller whose type is not 0, 1 or 2.
                    float value = 1f;
                    switch (type) {
                        case 0:
                            value = mEqualizerInfo.getPreamp();
                            break;
                        case 1:
                            value = mEqualizerInfo.getBass();
                            break;
                        case 2:
                            value = mEqualizerInfo.getTreble();
                            break;
                    }
                    // Progress and label both take the value truncated to an int, so a preamp of
                    // -3.7 shows as -3 and a bass of 4.9 as 4.
                    roller.getArcSeekBar().setProgress((int) value);
                    roller.getArcSeekBar().setLabelText(String.valueOf((int) value));
                }
                gainNumberAdapter.notifyDataSetChanged();
                putterAdapter.notifyDataSetChanged();
                bandNumberAdapter.notifyDataSetChanged();
                qualityNumberAdapter.notifyDataSetChanged();
                filterNumberAdapter.notifyDataSetChanged();
                rollerAdapter.notifyDataSetChanged();
                });
            } catch (IOException | MPDException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            }).start();
        }
    }

    private void initViews(View rootView) {
        actionBar = rootView.findViewById(R.id.actionbar_eq);
        vpHeader = rootView.findViewById(R.id.vp_header);
        vMask = rootView.findViewById(R.id.v_mask);
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        llDot = rootView.findViewById(R.id.ll_dot);
        llBack = rootView.findViewById(R.id.ll_back);
        llBasicEq = rootView.findViewById(R.id.ll_basic_eq);
        llProEq = rootView.findViewById(R.id.ll_pro_eq);
        llSwitchEq = rootView.findViewById(R.id.ll_switch_eq);
        llPreFilter = rootView.findViewById(R.id.ll_pre_filter);
        llAutoEq = rootView.findViewById(R.id.ll_autoeq);
        llImport = rootView.findViewById(R.id.ll_import_eq);
        llReset = rootView.findViewById(R.id.ll_reset_eq);
        llSave = rootView.findViewById(R.id.ll_save_eq);
        ivBasicEq = rootView.findViewById(R.id.iv_basic_eq);
        ivProEq = rootView.findViewById(R.id.iv_pro_eq);
        ivEqSwitch = rootView.findViewById(R.id.iv_eq_switch);
        tvPreFilter = rootView.findViewById(R.id.tv_pre_filter);
        rvPutter = rootView.findViewById(R.id.rv_putter);
        rvGain = rootView.findViewById(R.id.rv_gain_number);
        rvBand = rootView.findViewById(R.id.rv_band_number);
        rvQuality = rootView.findViewById(R.id.rv_quality_number);
        rvFilter = rootView.findViewById(R.id.rv_filter_number);
        rvRoller = rootView.findViewById(R.id.rv_roller);

        // The stored mode, pre-filter and switch are read back before any widget depends on them.
        // Missing keys give basic mode, the first pre-filter and EQ off.
        eqType = sharePre.getInt("share_pre_eq_type", 0);
        eqFilter = sharePre.getInt("share_pre_filter", 0);
        eqEnable = sharePre.getBoolean("share_eq_enable", false);
        if (eqType == 0) {
            ivBasicEq.setImageResource(R.drawable.icon_eq_checked);
            ivProEq.setImageResource(R.drawable.icon_eq_uncheck);
        } else {
            ivBasicEq.setImageResource(R.drawable.icon_eq_uncheck);
            ivProEq.setImageResource(R.drawable.icon_eq_checked);
        }
        // preFilters has to be loaded before tvPreFilter reads preFilters[eqFilter] a few lines
        // below.
        preFilters = getResources().getStringArray(R.array.pre_filters);

        vMask.setVisibility(eqEnable ? View.GONE : View.VISIBLE);
        ivEqSwitch.setImageResource(eqEnable ? R.drawable.icon_eq_on : R.drawable.icon_eq_off);
        tvPreFilter.setText(preFilters[eqFilter]);

        // Page order matters. Index 0 is the spectrum view and index 1 the VU layout, which is
        // what onResume and onPageSelected assume when they choose a feed.
        List<View> viewList = new ArrayList<>();
        ControlVPAdapter controlVPAdapter = new ControlVPAdapter();
        View vuView = LayoutInflater.from(getContext()).inflate(R.layout.item_eq_vu, vpHeader, false);
        vuNeedleView = vuView.findViewById(R.id.vu_needle);

        columnarView = new ColumnarView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        columnarView.setLayoutParams(params);
        viewList.add(columnarView);
        viewList.add(vuView);
        controlVPAdapter.setViewList(viewList);
        vpHeader.setAdapter(controlVPAdapter);
        vpHeader.setNoScroll(false);
        vpHeader.setCurrentItem(0, false);

        // One dot is made per page, each 22dp wide, with an 8dp start margin on every dot after
        // the first. The dots are rebuilt from empty here, so a second call would not duplicate
        // them.
        llDot.removeAllViews();
        ImageView[] ivDots = new ImageView[viewList.size()];
        for (int i = 0; i < ivDots.length; i++) {
            ivDots[i] = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22, getResources().getDisplayMetrics()), LinearLayout.LayoutParams.MATCH_PARENT);
            if (i != 0) {
                lp.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
            }
            ivDots[i].setLayoutParams(lp);
            ivDots[i].setBackgroundResource(R.drawable.shape_eq_dot_unselected);
            llDot.addView(ivDots[i]);
        }
        // The first highlight follows the current item, which setCurrentItem just set to 0.
        for (int i = 0; i < ivDots.length; i++) {
            ivDots[i].setBackgroundResource(i == vpHeader.getCurrentItem() ? R.drawable.shape_eq_dot_selected : R.drawable.shape_eq_dot_unselected);
        }

        // 256: spectrum data, 512: no spectrum data, 1280: VU level
        mUiHandler = new Handler(msg -> {
            switch (msg.what) {
                case 256:
                    float[] data = (float[]) msg.obj;
                    // A spectrum frame is reduced to 30 columns by taking every (length / 30)-th
                    // sample, scaled to a quarter of the view's height. With 512 samples the step
                    // is 17, so the columns read indexes 0, 17, … 493. With fewer than 30 samples
                    // the integer step is 0 and every column takes data[0].
                    float[] fs = new float[30];
                    for (int i = 0; i < 30; i++) {
                        fs[i] = data[(data.length / 30) * i] * columnarView.getHeight() / 4f;
                    }
                    columnarView.setWaveData(fs, 0.0f);
                    break;
                case 512:
                    // An empty frame draws all 30 columns at zero height, so the view flattens
                    // instead of holding the last frame.
                    columnarView.setWaveData(new float[30], 0.0f);
                    break;
                case 1280:
                    // A VU message carries its level as an Integer in obj.
                    vuNeedleView.setVu((Integer) msg.obj);
                    break;
            }
            // Returning true marks every message as handled, including codes other than the three
            // above, which are dropped without effect.
            return true;
        });
        // Both managers get the same handler, so their messages are told apart only by what.
        mVuManager = VuManager.getInstance(getContext(), mUiHandler);
        mSpectrumManager = SpectrumManager.getInstance(getContext(), mUiHandler);

        vpHeader.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching pages starts updates for the feed now shown and releases the other
                // feed's update subscription, so at most one feed is driven by the pager at a
                // time. The hidden page is set INVISIBLE rather than GONE, so it keeps its size.
                if (position == 0) {
                    mSpectrumManager.onUpdate();
                    mVuManager.releaseUpdatetDisposable();
                    columnarView.setVisibility(View.VISIBLE);
                    vuView.setVisibility(View.INVISIBLE);
                } else {
                    mVuManager.onUpdate();
                    mSpectrumManager.releaseUpdatetDisposable();
                    columnarView.setVisibility(View.INVISIBLE);
                    vuView.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < ivDots.length; i++) {
                    ivDots[i].setBackgroundResource(i == position ? R.drawable.shape_eq_dot_selected : R.drawable.shape_eq_dot_unselected);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // All five band row lists are built the same way: a value list, an adapter with an edit
        // callback, one item per band in mEqualizerInfo, a horizontal layout, and a fixed gap
        // after each item.
        List<net.zalrofen.solink.app.ui.bean.Number> gainNumberList = new ArrayList<>();
        gainNumberAdapter = new GainNumberAdapter(getContext(), gainNumberList, (pos, value) -> {
            new XPopup.Builder(getContext())
                    .moveUpToKeyboard(true)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .autoFocusEditText(false)
                    .asCustom(new EditPopup(getContext(), String.format("编辑第%d个增益", pos + 1), value, false, value1 -> {
                        // The model, the text row and the slider are all updated before the send,
                        // so the screen shows the new gain without waiting for the device.
                        mEqualizerInfo.getBandInfo(pos).setGain(value1);
                        gainNumberList.get(pos).setValue(String.format("%.1f", value1));
                        // Slider progress maps a gain of 1 to 20 onto 0 to 100 as (gain − 1) / 19
                        // × 100. A gain of 10.5 lands at 50, and a gain of 1 at 0.
                        putterAdapter.getData().get(pos).getSeekBar().setProgress((value1 - 1f) / 19f * 100f);
                        gainNumberAdapter.notifyItemChanged(pos);
                        putterAdapter.notifyItemChanged(pos);

                        // The write is queued on the single sender so that it keeps its order
                        // against slider drags. The gain goes out with two decimals, for example
                        // "gain:6.25", and the band number is pos + 1.
                        mSendExecutor.execute(() -> {
                            try {
                                mHDSndControl.setBand(eqType == 0 ? 0 : 1, "gain:" + String.format("%.2f", value1), String.valueOf(pos + 1));
                            } catch (IOException | MPDException e) {
                                e.printStackTrace();
                            }
                        });
                    })).show();
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            net.zalrofen.solink.app.ui.bean.Number number = new net.zalrofen.solink.app.ui.bean.Number();
            number.setValue(String.format("%.1f", mEqualizerInfo.getBandInfo(i).getGain()));
            gainNumberList.add(number);
        }
        rvGain.setAdapter(gainNumberAdapter);
        rvGain.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvGain.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Only outRect.right is set, giving each gain item an 11dp gap after it and none
                // before.
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, view.getResources().getDisplayMetrics());
                outRect.right = left;
            }
        });

        List<Putter> putterList = new ArrayList<>();
        // A slider drag writes the gain to the model and to the gain text row. Only the text row
        // is notified, because the slider already shows the new position.
        putterAdapter = new PutterAdapter(getContext(), putterList, mEqualizerInfo, (pos, value) -> {
            mEqualizerInfo.getBandInfo(pos).setGain(value);
            gainNumberList.get(pos).setValue(String.format("%.1f", value));
            gainNumberAdapter.notifyItemChanged(pos);

            mSendExecutor.execute(() -> {
                try {
                    // Drags send the gain with one decimal, for example "gain:6.3", while the text
                    // editor above sends two.
                    mHDSndControl.setBand(eqType == 0 ? 0 : 1, "gain:" + String.format("%.1f", value), String.valueOf(pos + 1));
                } catch (IOException | MPDException e) {
                    e.printStackTrace();
                }
            });
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            Putter putter = new Putter();
            VerticalRangeSeekBar seekBar = new VerticalRangeSeekBar(getContext());
            seekBar.setRange(0, 100);
            // Starts at 50, which by the gain mapping equals a gain of 10.5, until fillBandRows
            // sets the loaded value.
            seekBar.setProgress(50f);
            putter.setSeekBar(seekBar);
            putterList.add(putter);
        }
        rvPutter.setAdapter(putterAdapter);
        rvPutter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvPutter.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, view.getResources().getDisplayMetrics());
                outRect.right = left;
            }
        });

        List<net.zalrofen.solink.app.ui.bean.Number> bandNumberList = new ArrayList<>();
        bandNumberAdapter = new BandNumberAdapter(getContext(), bandNumberList, (pos, value) -> {
            new XPopup.Builder(getContext())
                    .moveUpToKeyboard(true)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .autoFocusEditText(false)
                    .asCustom(new EditPopup(getContext(), String.format("编辑第%d个频段", pos + 1), value, true, value1 -> {
                        BandInfo bandInfo = mEqualizerInfo.getBandInfo(pos);
                        // The frequency is cast to int before it is stored, shown and sent, so an
                        // entry of 1000.7 becomes 1000 everywhere.
                        bandInfo.setFc((int) value1);
                        bandNumberList.get(pos).setValue(String.valueOf((int) value1));
                        bandNumberAdapter.notifyItemChanged(pos);

                        try {
                            // This send runs directly in the popup's callback, not through
                            // mSendExecutor, so it is not ordered with the queued gain and knob
                            // writes.
                            mHDSndControl.setBand(eqType == 0 ? 0 : 1, "fc:" + (int) value1, String.valueOf(pos + 1));
                        } catch (IOException | MPDException e) {
                            e.printStackTrace();
                        }
                    })).show();
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            net.zalrofen.solink.app.ui.bean.Number number = new net.zalrofen.solink.app.ui.bean.Number();
            number.setValue(String.valueOf(mEqualizerInfo.getBandInfo(i).getFc()));
            bandNumberList.add(number);
        }
        rvBand.setAdapter(bandNumberAdapter);
        rvBand.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvBand.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, view.getResources().getDisplayMetrics());
                outRect.right = left;
            }
        });

        List<net.zalrofen.solink.app.ui.bean.Number> qualityNumberList = new ArrayList<>();
        qualityNumberAdapter = new QualityNumberAdapter(getContext(), qualityNumberList, (pos, value) -> {
            new XPopup.Builder(getContext())
                    .moveUpToKeyboard(true)
                    .hasShadowBg(false)
                    .enableDrag(false)
                    .autoFocusEditText(false)
                    .asCustom(new EditPopup(getContext(), String.format("编辑第%d个品质因子", pos + 1), value, false, value1 -> {
                        // Quality is stored as entered, but shown and sent with two decimals, so
                        // 0.707 appears and goes out as "0.71". Like the frequency write, this
                        // send runs directly in the callback.
                        mEqualizerInfo.getBandInfo(pos).setQuality(value1);
                        qualityNumberList.get(pos).setValue(String.format("%.2f", value1));
                        qualityNumberAdapter.notifyItemChanged(pos);

                        try {
                            mHDSndControl.setBand(eqType == 0 ? 0 : 1, "q:" + String.format("%.2f", value1), String.valueOf(pos + 1));
                        } catch (IOException | MPDException e) {
                            e.printStackTrace();
                        }
                    })).show();
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            net.zalrofen.solink.app.ui.bean.Number number = new net.zalrofen.solink.app.ui.bean.Number();
            // The initial quality text is the raw String.valueOf form. After the first load,
            // fillBandRows rewrites it with two decimals.
            number.setValue(String.valueOf(mEqualizerInfo.getBandInfo(i).getQuality()));
            qualityNumberList.add(number);
        }
        rvQuality.setAdapter(qualityNumberAdapter);
        rvQuality.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvQuality.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, view.getResources().getDisplayMetrics());
                outRect.right = left;
            }
        });

        List<net.zalrofen.solink.app.ui.bean.Number> filterNumberList = new ArrayList<>();
        filterNumberAdapter = new FilterNumberAdapter(getContext(), filterNumberList, (pos, v) -> {
            // The band's current filter is looked up in the English names, ignoring case, so the
            // popup can preselect it. If the name is not found, idx stays -1 and is passed to the
            // popup unchanged.
            String filter = mEqualizerInfo.getBandInfo(pos).getFilter();
            String[] classicFiltersZh = getResources().getStringArray(R.array.classic_filters_zh);
            String[] classicFiltersEn = getResources().getStringArray(R.array.classic_filters_en);
            int idx = -1;
            for (int i = 0; i < classicFiltersEn.length; i++) {
                if (classicFiltersEn[i].equalsIgnoreCase(filter)) {
                    idx = i;
                    break;
                }
            }
            new XPopup.Builder(getContext())
                    .hasShadowBg(false)
                    .isClickThrough(true)
                    .enableDrag(false)
                    .offsetY(6)
                    .atView(v)
                    .asCustom(new FilterPopup(getContext(), idx, classicFiltersZh, (index, filterName) -> {
                        // The index the popup returns addresses both arrays, so the two filter
                        // resource arrays must list the same filters in the same order. The popup
                        // shows the classic_filters_zh names, while the model, the row and the
                        // device all get the English name.
                        mEqualizerInfo.getBandInfo(pos).setFilter(classicFiltersEn[index]);
                        filterNumberList.get(pos).setValue(classicFiltersEn[index]);
                        filterNumberAdapter.notifyItemChanged(pos);

                        try {
                            mHDSndControl.setBand(eqType == 0 ? 0 : 1, "filter:" + classicFiltersEn[index], String.valueOf(pos + 1));
                        } catch (IOException | MPDException e) {
                            e.printStackTrace();
                        }
                    })).show();
        });
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            net.zalrofen.solink.app.ui.bean.Number number = new net.zalrofen.solink.app.ui.bean.Number();
            number.setValue(mEqualizerInfo.getBandInfo(i).getFilter());
            filterNumberList.add(number);
        }
        rvFilter.setAdapter(filterNumberAdapter);
        rvFilter.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvFilter.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, view.getResources().getDisplayMetrics());
                outRect.right = left;
            }
        });

        List<Roller> rollerList = new ArrayList<>();
        // Knob changes are queued on the single sender. The roller type picks the preamp, bass or
        // treble command, and the value is sent in its String.valueOf form.
        rollerAdapter = new RollerAdapter(getContext(), rollerList, mEqualizerInfo, (type, value) -> {
            mSendExecutor.execute(() -> {
            switch (type) {
                case 0:
                    try {
                        mHDSndControl.setPreamp(eqType == 0 ? 0 : 1, String.valueOf(value));
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        mHDSndControl.setBass(eqType == 0 ? 0 : 1, String.valueOf(value));
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        mHDSndControl.setTreble(eqType == 0 ? 0 : 1, String.valueOf(value));
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    }
                    break;
            }
            });
        });

        // Titles and types are given in order 0, 1, 2, and the type is what the refresh loops and
        // the listener above switch on.
        for (int i = 0; i < ROLLER_NUMS; i++) {
            Roller roller = new Roller();
            ArcSeekBar arcSeekBar = new ArcSeekBar(getContext());
            if (i == 0) {
                roller.setTitle("前置放大");
                roller.setType(0);
            } else if (i == 1) {
                roller.setTitle("低音");
                roller.setType(1);
            } else if (i == 2) {
                roller.setTitle("高音");
                roller.setType(2);
            }
            roller.setArcSeekBar(arcSeekBar);
            rollerList.add(roller);
        }
        rvRoller.setAdapter(rollerAdapter);
        rvRoller.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private void initEvent() {
        // The reload runs on a worker thread and posts the UI copy back, adding rows for bands the
        // lists do not hold yet. The finally block stops the spinner through the main-thread
        // handler even when the device call fails or the fragment is detached by then.
        swipeRefresh.setOnRefreshListener(() -> new Thread(() -> {
            try {
                initEQInfo();
                requireActivity().runOnUiThread(() -> {
                    fillBandRows();
                    for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                        Roller roller = rollerAdapter.getData().get(i);
                        int type = roller.getType();
                        float value = 1f;
                        switch (type) {
                            case 0:
                                value = mEqualizerInfo.getPreamp();
                                break;
                            case 1:
                                value = mEqualizerInfo.getBass();
                                break;
                            case 2:
                                value = mEqualizerInfo.getTreble();
                                break;
                        }
                        roller.getArcSeekBar().setProgress((int) value);
                        roller.getArcSeekBar().setLabelText(String.valueOf((int) value));
                    }
                    gainNumberAdapter.notifyDataSetChanged();
                    putterAdapter.notifyDataSetChanged();
                    bandNumberAdapter.notifyDataSetChanged();
                    qualityNumberAdapter.notifyDataSetChanged();
                    filterNumberAdapter.notifyDataSetChanged();
                    rollerAdapter.notifyDataSetChanged();
                });
            } catch (IOException | MPDException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mUiHandler.post(() -> swipeRefresh.setRefreshing(false));
            }
        }).start());
        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Back only asks the host to show its navigation bar, and only when the host is a
                // HomeActivity. Any other host is left alone.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showNavbar();
                }
            }
        });
        llBasicEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Local mode, icons and preference change at once. The device gets setMode with 0
                // as the first argument and "0" as the value, on a new thread, so a failure there
                // leaves the screen showing basic mode.
                eqType = 0;
                ivBasicEq.setImageResource(R.drawable.icon_eq_checked);
                ivProEq.setImageResource(R.drawable.icon_eq_uncheck);
                sharePre.edit().putInt("share_pre_eq_type", eqType).apply();
                new Thread(() -> {
                    try {
                        mHDSndControl.setMode(0, "0");
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        });
        llProEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Same as the basic choice, but the value sent is "1". The first argument is 0
                // here as well.
                eqType = 1;
                ivBasicEq.setImageResource(R.drawable.icon_eq_uncheck);
                ivProEq.setImageResource(R.drawable.icon_eq_checked);
                sharePre.edit().putInt("share_pre_eq_type", eqType).apply();
                new Thread(() -> {
                    try {
                        mHDSndControl.setMode(0, "1");
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        });
        llSwitchEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // The mask, the icon and the stored preference change here, and the device's EQ
                // state is set on a worker thread.
                eqEnable = !eqEnable;
                vMask.setVisibility(eqEnable ? View.GONE : View.VISIBLE);
                ivEqSwitch.setImageResource(eqEnable ? R.drawable.icon_eq_on : R.drawable.icon_eq_off);
                sharePre.edit().putBoolean("share_eq_enable", eqEnable).apply();
                // The state string is fixed on the UI thread, so the worker sends the value that
                // matched this click even if another click follows.
                String state = eqEnable ? "ON" : "OFF";
                new Thread(() -> {
                    try {
                        mHDSndControl.setState(eqType == 0 ? 0 : 1, state);
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    }
                }).start();
            }
        });
        llPreFilter.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .isClickThrough(true)
                        .enableDrag(false)
                        .offsetY(6)
                        .atView(llPreFilter)
                        .asCustom(new FilterPopup(getContext(), eqFilter, preFilters, new FilterPopup.OnFilterItemListener() {
                            @Override
                            public void onSelect(int index, String filterName) {
                                // The index is stored 0-based, and the device gets index + 1, so
                                // the third choice sends "3".
                                eqFilter = index;
                                tvPreFilter.setText(filterName);
                                sharePre.edit().putInt("share_pre_filter", eqFilter).apply();
                                new Thread(() -> {
                                    try {
                                        mHDSndControl.setPreFilter((eqType == 0 ? 0 : 1), String.valueOf(index + 1));
                                        // A new pre-filter can bring different band values, so the
                                        // model is reloaded before the rows are refilled.
                                        initEQInfo();
                                        // After the reload, the rows take the preset's values.
                                        requireActivity().runOnUiThread(() -> {
                                            fillBandRows();
                                            gainNumberAdapter.notifyDataSetChanged();
                                            putterAdapter.notifyDataSetChanged();
                                            bandNumberAdapter.notifyDataSetChanged();
                                            qualityNumberAdapter.notifyDataSetChanged();
                                            filterNumberAdapter.notifyDataSetChanged();
                                            rollerAdapter.notifyDataSetChanged();
                                        });
                                    } catch (IOException | MPDException e) {
                                        e.printStackTrace();
                                    }
                                }).start();
                            }
                        })).show();
            }
        });
        llAutoEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // The action bar hides while AutoEq fills fl_auto_eq. The transaction is put on
                // the child back stack, so popping it empties the stack and fires the listener
                // below, which shows the bar again and reloads.
                actionBar.setVisibility(View.GONE);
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
                // Of the import choices, only the paste choice opens a second popup from here.
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .enableDrag(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(new ImportPopup(getContext(), new ImportPopup.OnImportItemListener() {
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
                                        })).show();
                            }

                            @Override
                            public void onQrImport() {
                            }
                        })).show();
            }
        });
        llReset.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Confirming sends three commands in order: reset the EQ, set basic mode, and
                // select pre-filter "1". If any of them fails, the thread returns before the
                // reload and the screen keeps its old state.
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .enableDrag(false)
                        .dismissOnTouchOutside(false)
                        .asConfirm("重置EQ", "确定要将所有EQ参数恢复到默认值吗？", new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                new Thread(() -> {
                                    try {
                                        mHDSndControl.resetEQ(0);
                                        mHDSndControl.setMode(0, "0");
                                        mHDSndControl.setPreFilter(0, "1");
                                    } catch (IOException | MPDException e) {
                                        e.printStackTrace();
                                        return;
                                    }
                                    try {
                                        // A failed reload here is only printed. The UI step below
                                        // still runs and copies whatever the model holds at that
                                        // moment.
                                        initEQInfo();
                                    } catch (IOException | MPDException e) {
                                        e.printStackTrace();
                                    }
                                    requireActivity().runOnUiThread(() -> {
                                        // Local mode and pre-filter are set to match what was just
                                        // sent, and both go to preferences. The on/off switch and
                                        // eqEnable are left unchanged.
                                        eqType = 0;
                                        eqFilter = 0;
                                        tvPreFilter.setText(preFilters[eqFilter]);
                                        ivBasicEq.setImageResource(R.drawable.icon_eq_checked);
                                        ivProEq.setImageResource(R.drawable.icon_eq_uncheck);
                                        sharePre.edit().putInt("share_pre_filter", eqFilter).apply();
                                        sharePre.edit().putInt("share_pre_eq_type", eqType).apply();
                                        fillBandRows();
                                        for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                                            Roller roller = rollerAdapter.getData().get(i);
                                            int type = roller.getType();
                                            float value = 1f;
                                            switch (type) {
                                                case 0:
                                                    value = mEqualizerInfo.getPreamp();
                                                    break;
                                                case 1:
                                                    value = mEqualizerInfo.getBass();
                                                    break;
                                                case 2:
                                                    value = mEqualizerInfo.getTreble();
                                                    break;
                                            }
                                            roller.getArcSeekBar().setProgress((int) value);
                                            roller.getArcSeekBar().setLabelText(String.valueOf((int) value));
                                        }
                                        gainNumberAdapter.notifyDataSetChanged();
                                        putterAdapter.notifyDataSetChanged();
                                        bandNumberAdapter.notifyDataSetChanged();
                                        qualityNumberAdapter.notifyDataSetChanged();
                                        filterNumberAdapter.notifyDataSetChanged();
                                        rollerAdapter.notifyDataSetChanged();
                                    });
                                }).start();
                            }
                        }).show();
            }
        });
        llSave.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                new XPopup.Builder(getContext())
                        .isDestroyOnDismiss(true)
                        .moveUpToKeyboard(true)
                        .dismissOnTouchOutside(false)
                        .enableDrag(false)
                        .asCustom(new SavePopup(getContext(), new SavePopup.OnSaveItemListener() {
                            @Override
                            public void onSave(String name, String preamp, String filter, boolean applyToQueue, boolean saveToPC) {
                                // Saved to the device only: the current EQ goes to the custom slot
                                // of the chosen preset (1-based, as setPreFilter sends it). The
                                // names and the account box have nowhere to go.
                                if (saveToPC) {
                                    new Thread(() -> {
                                        try {
                                            mHDSndControl.saveEQ(eqType == 0 ? 0 : 1, 1, eqFilter + 1);
                                        } catch (IOException | MPDException e) {
                                            e.printStackTrace();
                                        }
                                    }).start();
                                }
                            }
                        })).show();
            }
        });

        // The listener is registered once, together with the other events, because onCreateView
        // calls initEvent only when the view is first built.
        getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Runs when the child back stack empties, which means AutoEq has been popped. The
                // reload happens on a worker thread and the UI copy is posted back, because the
                // device parameters may have changed.
                if (getChildFragmentManager().getBackStackEntryCount() == 0) {
                    actionBar.setVisibility(View.VISIBLE);
                    new Thread(() -> {
                    try {
                        initEQInfo();
                        requireActivity().runOnUiThread(() -> {
                        fillBandRows();
                        for (int i = 0; i < rollerAdapter.getData().size(); i++) {
                            Roller roller = rollerAdapter.getData().get(i);
                            int type = roller.getType();
                            float value = 1f;
                            switch (type) {
                                case 0:
                                    value = mEqualizerInfo.getPreamp();
                                    break;
                                case 1:
                                    value = mEqualizerInfo.getBass();
                                    break;
                                case 2:
                                    value = mEqualizerInfo.getTreble();
                                    break;
                            }
                            roller.getArcSeekBar().setProgress((int) value);
                            roller.getArcSeekBar().setLabelText(String.valueOf((int) value));
                        }
                        gainNumberAdapter.notifyDataSetChanged();
                        putterAdapter.notifyDataSetChanged();
                        bandNumberAdapter.notifyDataSetChanged();
                        qualityNumberAdapter.notifyDataSetChanged();
                        filterNumberAdapter.notifyDataSetChanged();
                        rollerAdapter.notifyDataSetChanged();
                        });
                    } catch (IOException | MPDException e) {
                        e.printStackTrace();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    }).start();
                }
            }
        });
    }

    /**
     * Copies every band from mEqualizerInfo into the row lists on the UI thread, first adding rows
     * for bands the lists do not hold yet. The caller notifies the adapters.
     */
    private void fillBandRows() {
        // Rows are only ever added, never removed. If the device reports fewer bands than before,
        // the rows past the new count keep their old values.
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            if (i >= gainNumberAdapter.getData().size()) {
                gainNumberAdapter.getData().add(new net.zalrofen.solink.app.ui.bean.Number());
                Putter putter = new Putter();
                // The new slider gets no starting progress, because the gain mapping a few lines
                // below sets it straight away.
                VerticalRangeSeekBar seekBar = new VerticalRangeSeekBar(getContext());
                seekBar.setRange(0, 100);
                putter.setSeekBar(seekBar);
                putterAdapter.getData().add(putter);
                bandNumberAdapter.getData().add(new net.zalrofen.solink.app.ui.bean.Number());
                qualityNumberAdapter.getData().add(new net.zalrofen.solink.app.ui.bean.Number());
                filterNumberAdapter.getData().add(new net.zalrofen.solink.app.ui.bean.Number());
            }
            BandInfo bandInfo = mEqualizerInfo.getBandInfo(i);
            gainNumberAdapter.getData().get(i).setValue(String.format("%.1f", bandInfo.getGain()));
            // The same mapping as the gain editor: a gain of 1 gives 0, 20 gives 100, and 7 gives
            // about 31.6.
            putterAdapter.getData().get(i).getSeekBar().setProgress((bandInfo.getGain() - 1f) / 19f * 100f);
            bandNumberAdapter.getData().get(i).setValue(String.valueOf(bandInfo.getFc()));
            qualityNumberAdapter.getData().get(i).setValue(String.format("%.2f", bandInfo.getQuality()));
            filterNumberAdapter.getData().get(i).setValue(bandInfo.getFilter());
        }
    }

    private void initEQInfo() throws MPDException, IOException {
        // General info is always requested with 0 as the argument, whatever eqType is, and the
        // band queries below do the same.
        List<String> setInfo = mHDSndControl.getGeneralInfo(0);
        // A null or empty answer returns before the model is touched, so the callers copy the
        // previous values into the rows.
        if (setInfo == null || setInfo.isEmpty()) {
            return;
        }
        // Each line is "key=value" and is matched by prefix. An unrecognised line is skipped,
        // unless more than eight recognised lines came before it, in which case the scan stops
        // there.
        int processCount = 0;
        Iterator<String> iterator = setInfo.iterator();
        while (iterator.hasNext()) {
            String info = iterator.next();
            if (info.startsWith("name=")) {
                processCount++;
                String name = info.substring("name=".length());
                mEqualizerInfo.setName(name);
            } else if (info.startsWith("mode=")) {
                processCount++;
                String mode = info.substring("mode=".length());
                // A malformed number makes parseInt or parseFloat throw NumberFormatException.
                // That escapes initEQInfo as a RuntimeException, and each caller's catch clauses
                // decide whether it is printed or ends its thread.
                mEqualizerInfo.setMode(Integer.parseInt(mode));
            } else if (info.startsWith("bands=")) {
                processCount++;
                String bands = info.substring("bands=".length());
                mEqualizerInfo.setBands(Integer.parseInt(bands));
            } else if (info.startsWith("upper=")) {
                processCount++;
                String upper = info.substring("upper=".length());
                mEqualizerInfo.setUpper(Float.parseFloat(upper));
            } else if (info.startsWith("lower=")) {
                processCount++;
                String lower = info.substring("lower=".length());
                mEqualizerInfo.setLower(Float.parseFloat(lower));
            } else if (info.startsWith("preamp=")) {
                processCount++;
                String preamp = info.substring("preamp=".length());
                mEqualizerInfo.setPreamp(Float.parseFloat(preamp));
            } else if (info.startsWith("bass=")) {
                processCount++;
                String bass = info.substring("bass=".length());
                mEqualizerInfo.setBass(Float.parseFloat(bass));
            } else if (info.startsWith("treble=")) {
                processCount++;
                String treble = info.substring("treble=".length());
                mEqualizerInfo.setTreble(Float.parseFloat(treble));
            } else if (processCount > 8) {
                break;
            }
        }
        // The band list is sized from the count just read, before the loop below fills it by
        // index.
        mEqualizerInfo.setBandInfos(mEqualizerInfo.getBands());
        for (int i = 0; i < mEqualizerInfo.getBands(); i++) {
            // Bands are queried one at a time with a 1-based number, so a four-band EQ costs four
            // more round trips after the general query.
            List<String> bandStateInfo = mHDSndControl.getBandInfo(0, String.valueOf(i + 1));
            BandInfo bandInfo = new BandInfo();
            bandInfo.setID(i);
            // For an empty or null band answer, nothing is stored for that band, and its slot
            // stays as setBandInfos left it.
            if (bandStateInfo == null || bandStateInfo.isEmpty()) {
                continue;
            }
            Iterator<String> iterator2 = bandStateInfo.iterator();
            while (iterator2.hasNext()) {
                String info = iterator2.next();
                // Keys carry the 1-based band number, so for i = 2 the loop matches
                // "band3.state=", "band3.fc=" and so on. A line "band3.fc=1000" gives the band an
                // fc of 1000.
                if (info.startsWith("band" + (i + 1) + ".state=")) {
                    bandInfo.setState(info.substring(("band" + (i + 1) + ".state=").length()));
                } else if (info.startsWith("band" + (i + 1) + ".filter=")) {
                    bandInfo.setFilter(info.substring(("band" + (i + 1) + ".filter=").length()));
                } else if (info.startsWith("band" + (i + 1) + ".fc=")) {
                    bandInfo.setFc(Integer.parseInt(info.substring(("band" + (i + 1) + ".fc=").length())));
                } else if (info.startsWith("band" + (i + 1) + ".gain=")) {
                    float gain = 1f;
                    String value = info.substring(("band" + (i + 1) + ".gain=").length());
                    // gains below 1 are clamped to 1
                    if (Float.parseFloat(value) < 1f) {
                        gain = 1f;
                    } else {
                        gain = Float.parseFloat(value);
                    }
                    bandInfo.setGain(gain);
                } else if (info.startsWith("band" + (i + 1) + ".q=")) {
                    bandInfo.setQuality(Float.parseFloat(info.substring(("band" + (i + 1) + ".q=").length())));
                }
            }
            // The parsed band replaces slot i. Lines for other keys or other band numbers were
            // ignored while it was built.
            mEqualizerInfo.setBandInfo(bandInfo, i);
        }
    }
}
