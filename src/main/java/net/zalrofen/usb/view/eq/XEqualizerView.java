/*
 * Inflates an equalizer layout of five horizontal lists and binds all of them to one BandInfo
 * array: a row of gain sliders plus rows showing gain, band, Q and filter values. setBandInfos
 * must be called after construction, since no list has an adapter until then. Every adapter
 * receives the same array instance, so a gain written by the slider adapter changes the objects
 * the number rows read from the next time they bind. setEqData posts an event through LiveEventBus
 * for observers elsewhere.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import net.zalrofen.usb.R;

/**
 * 均衡器视图
 */
public class XEqualizerView extends ConstraintLayout {
    private RecyclerView rvFilter;
    private RecyclerView rvGain;
    /**
     * A BandRecycleView rather than a plain RecyclerView, because init calls setUSBDevice on it.
     */
    private BandRecycleView rvPutter;
    private RecyclerView rvQuality;
    private RecyclerView rvBand;

    /**
     * The adapters are null until setBandInfos creates them.
     */
    private XBandNumberAdapter bandNumberAdapter;
    private XFilterNumberAdapter filterNumberAdapter;
    private XGainNumberAdapter gainNumberAdapter;

    private XGainAdapter usbGainAdapter;

    private XQualityNumberAdapter qualityNumberAdapter;

    /**
     * Holds the caller's array itself, the same instance that each adapter reads and the slider
     * adapter writes.
     */
    private BandInfo[] bandInfos;

    public XEqualizerView(Context context) {
        super(context);
        init(context);
    }

    public XEqualizerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XEqualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public XEqualizerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, the layout's children are added under this view, and the
        // returned view is this view, so the lookups below search its children.
        View contentView = inflater.inflate(R.layout.equalizer_view, this, true);
        rvPutter = contentView.findViewById(R.id.rv_putter);
        rvGain = contentView.findViewById(R.id.rv_gain_number);
        rvBand = contentView.findViewById(R.id.rv_band_number);
        rvQuality = contentView.findViewById(R.id.rv_quality_number);
        rvFilter = contentView.findViewById(R.id.rv_filter_number);
        // Each list needs a layout manager before it can show items, and all five scroll
        // horizontally.
        rvGain.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvPutter.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvPutter.setUSBDevice(true);
        rvQuality.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvBand.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        rvFilter.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
    }

    /**
     * Calling this again replaces all five adapters with new ones built on the new array.
     */
    public void setBandInfos(BandInfo[] bandInfos) {
        this.bandInfos = bandInfos;
        gainNumberAdapter = new XGainNumberAdapter(getContext(), bandInfos);
        rvGain.setAdapter(gainNumberAdapter);
        usbGainAdapter = new XGainAdapter(getContext(), bandInfos);
        rvPutter.setAdapter(usbGainAdapter);
        qualityNumberAdapter = new XQualityNumberAdapter(getContext(), bandInfos);
        rvQuality.setAdapter(qualityNumberAdapter);
        bandNumberAdapter = new XBandNumberAdapter(getContext(), bandInfos);
        rvBand.setAdapter(bandNumberAdapter);
        filterNumberAdapter = new XFilterNumberAdapter(getContext(), bandInfos);
        rvFilter.setAdapter(filterNumberAdapter);
    }

    interface onEqInfoChangeLister{
        void onEqChange(List<Object> band);
    }

    // 均衡器改变了
    public void setEqData(){
        // Posts a new Gson object on the channel keyed by String's class name; only observers of
        // that key receive it.
        LiveEventBus.get(String.class.getName()).post(new Gson());

    }
}
