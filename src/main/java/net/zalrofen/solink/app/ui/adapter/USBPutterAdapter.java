/*
 * Shows one vertical range slider per entry of a putter list, with each row's value taken from and
 * written back to the band at the same index in EqualizerInfo. Each position must therefore also
 * be a valid band index. Gain maps to a 0 to 100 slider value as (gain + 10) * 5, and back as
 * value / 5 - 10. Each change stores the new gain in the band and then reports the position and
 * gain to onPutterItemListener.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Putter;

/**
 * putter configuration
 */
public class USBPutterAdapter extends RecyclerView.Adapter<USBPutterAdapter.PutterViewHolder> {

    private Context mContext;
    private List<Putter> mPutterList;
    private EqualizerInfo mEqualizerInfo;
    private USBPutterAdapter.OnPutterItemListener onPutterItemListener;

    public USBPutterAdapter(Context context, List<Putter> putterList, EqualizerInfo equalizerInfo, USBPutterAdapter.OnPutterItemListener onPutterItemListener) {
        mContext = context;
        mPutterList = putterList;
        mEqualizerInfo = equalizerInfo;
        this.onPutterItemListener = onPutterItemListener;
    }

    public List<Putter> getData() {
        return mPutterList;
    }

    @Override
    public USBPutterAdapter.PutterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_putter, parent, false);
        return new USBPutterAdapter.PutterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(USBPutterAdapter.PutterViewHolder holder, int position) {
        float progress = getGainProgress(mEqualizerInfo.getBandInfo(position).getGain());
        holder.seekBar.setTag(position);
        // The range is set before the progress, and the progress is clamped to it. A gain of 12
        // gives 110, which is shown as 100, and a gain of -11 gives -5, which is shown as 0.
        holder.seekBar.setRange(0,100);
        holder.seekBar.setProgress(Math.max(0, Math.min(100, progress)));
        // A new listener is attached on each bind and keeps that bind's position. isFromUser is
        // ignored, so every range change writes the gain and notifies the listener.
        holder.seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                int tagPosition = (int) view.getTag();
                // The left thumb's float value is turned back into gain without rounding, so 62.5
                // gives 2.5.
                float process = (leftValue / 5) - 10;
                mEqualizerInfo.getBandInfo(position).setGain(process);
                if (null != onPutterItemListener) {
                    onPutterItemListener.onChanged(tagPosition, process);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null putter list gives no rows instead of throwing.
        return mPutterList == null ? 0 : mPutterList.size();
    }

    class PutterViewHolder extends RecyclerView.ViewHolder {
        VerticalRangeSeekBar seekBar;


        public PutterViewHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.rangeSeekBar);
        }
    }

    /**
     * The int cast truncates, so the slider starts at a whole-number value even when the stored
     * gain falls between two steps.
     */
    private int getGainProgress(float originData) {
        return (int) ((originData + 10) * 5);
    }

    public interface OnPutterItemListener {
        void onChanged(int position, float value);
    }
}
