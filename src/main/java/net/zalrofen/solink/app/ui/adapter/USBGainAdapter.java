/*
 * Shows one vertical gain slider per equalizer band and writes the slider moves back into the
 * shared EqualizerInfo. Sliders use a 0 to 100 progress scale, and gain maps to it as (gain + 10)
 * * 5, so -10 gives 0, 0 gives 50 and +10 gives 100. The adapter is itself the listener for every
 * slider and finds each slider's band through the position stored in its tag. Each change updates
 * the band's gain and then reports the position and gain to onPutterItemListener.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Putter;
import net.zalrofen.usb.view.eq.VerticalSeekBar;

/**
 * gain configuration
 */
public class USBGainAdapter extends RecyclerView.Adapter<USBGainAdapter.USBGainViewHolder> implements VerticalSeekBar.OnSeekBarChangeListener {

    private String TAG = this.getClass().getName();

    private Context mContext;
    private List<Putter> mPutterList;
    private EqualizerInfo mEqualizerInfo;
    private USBPutterAdapter.OnPutterItemListener onPutterItemListener;

    public USBGainAdapter(Context context, EqualizerInfo equalizerInfo, USBPutterAdapter.OnPutterItemListener onPutterItemListener) {
        mContext = context;
        mEqualizerInfo = equalizerInfo;
        this.onPutterItemListener = onPutterItemListener;
    }

    @Override
    public USBGainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_gain, parent, false);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Each row gets one eighth of the RecyclerView's width as measured when the row is
        // created, for example 100 px for an 800 px list. If the list has not been laid out yet,
        // that width is 0.
        params.width = parent.getWidth() / 8;
        USBGainAdapter.USBGainViewHolder viewHolder = new USBGainAdapter.USBGainViewHolder(view);
        // One listener serves all rows, which is why onBindViewHolder must store the position tag
        // before any change can arrive.
        viewHolder.seekBar.setOnSeekBarChangeListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(USBGainViewHolder holder, int position) {
        float progress = getGainProgress(mEqualizerInfo.getBandInfo(position).getGain());
        holder.seekBar.setTag(position);
        // The slider is hidden and its progress is set in a later main-thread turn through post,
        // so it appears only once it holds the band's value.
        holder.seekBar.setVisibility(View.INVISIBLE);
        holder.seekBar.post(() -> {
            holder.seekBar.setProgress((int) progress);
            holder.seekBar.setVisibility(View.VISIBLE);
            // parentView is shared by all rows. Removing the pending runnable before posting it
            // again merges the binds of many rows into a single queued invalidate.
            parentView = (View) holder.seekBar.getParent();
            if (parentView != null) {
                parentView.removeCallbacks(runnable);
                parentView.post(runnable);
            }
        });
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
        if (seekBar.getParent() instanceof View) {
            ((View) seekBar.getParent()).postInvalidate();
        }
        // The tag was set in onBindViewHolder. The gain is worked out from the slider's current
        // progress, for example 35 / 5 - 10 = -3.
        int position = (int) seekBar.getTag();
        float process = (seekBar.getProgress() / 5f) - 10;
        mEqualizerInfo.getBandInfo(position).setGain(process);
        if (null != onPutterItemListener) {
            onPutterItemListener.onChanged(position, process);
        }
    }

    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {

    }

    @Override
    public int getItemCount() {
        // The row count comes from the band array, so the adapter shows exactly one slider per
        // band.
        return mEqualizerInfo.getBandInfos().length;
    }

    private View parentView;

    /**
     * Invalidates whichever parent was stored last when it runs, not the parent that was current
     * when it was posted.
     */
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            parentView.invalidate();
        }
    };

    class USBGainViewHolder extends RecyclerView.ViewHolder {
        private VerticalSeekBar seekBar;

        public USBGainViewHolder(View itemView) {
            super(itemView);
            seekBar = itemView.findViewById(R.id.rangeSeekBar);
        }
    }

    /**
     * The int cast truncates toward zero, so a gain of 1.3 gives 56.5 and then 56. Nothing clamps
     * the result here, so a gain outside -10 to +10 gives a value outside 0 to 100.
     */
    private int getGainProgress(float originData) {
        return (int) ((originData + 10) * 5);
    }

    public interface OnPutterItemListener {
        void onChanged(int position, float value);
    }
}
