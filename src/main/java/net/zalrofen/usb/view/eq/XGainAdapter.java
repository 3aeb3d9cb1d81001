/*
 * Shows one vertical seek bar per band and converts between gain and progress. Binding maps a
 * band's gain to progress, and dragging writes the new gain back into the shared BandInfo. The
 * adapter itself is the change listener for every bar and finds the band through the position
 * stored in the bar's tag.
 */
package net.zalrofen.usb.view.eq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.usb.R;

/**
 * 均衡器视图-增益调节适配器
 */
public class XGainAdapter extends RecyclerView.Adapter<XGainAdapter.USBGainViewHolder> implements VerticalSeekBar.OnSeekBarChangeListener {
    private String TAG = getClass().getName();

    private Context mContext;

    private BandInfo[] bandInfos;

    public XGainAdapter(Context mContext, BandInfo[] bandInfos) {
        this.mContext = mContext;
        this.bandInfos = bandInfos;
    }

    @NonNull
    @Override
    public USBGainViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_gain, parent, false);
        return new USBGainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull USBGainViewHolder holder, int position) {
        float gain = bandInfos[position].getGain();
        // For example, a gain of -4 becomes (−4 + 10) × 5 = 30.
        int progress = getGainProgress(gain);
        // The tag is the only link from the shared listener back to a band index, so it must be
        // set on every bind, including for recycled holders.
        holder.seekBar.setTag(position);
        // Setting the progress is deferred until the bar's queue runs, and it uses the value
        // computed at bind time; the parent is then redrawn.
        holder.seekBar.post(() -> {
            holder.seekBar.setProgress(progress);
            ((View) holder.seekBar.getParent()).postInvalidate();
        });
    }


    @Override
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
        // Redraws the parent so that anything it draws from the bar positions follows the drag.
        if (seekBar.getParent() instanceof View) {
            ((View) seekBar.getParent()).postInvalidate();
        }
        // Relies on the Integer tag set in onBindViewHolder; the cast unboxes it.
        int position = (int) seekBar.getTag();
        // The inverse of getGainProgress: 0 gives -10, 50 gives 0 and 100 gives +10.
        float gain = progress / 5f - 10;
        bandInfos[position].setGain(gain);
    }

    public interface OnPutterItemListener {
        void onChanged(int position, float progress);
    }

    @Override
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
    }

    @Override
    public int getItemCount() {
        // Unlike the number adapters, the count follows the array length.
        return bandInfos.length;
    }

    /**
     * Maps -10..+10 onto 0..100. The cast truncates toward zero, so 1.33 gives 56.65, which
     * becomes 56, and -10.1 gives -0.5, which becomes 0.
     */
    private int getGainProgress(float gain) {
        return (int) ((gain + 10) * 5);
    }

    class USBGainViewHolder extends RecyclerView.ViewHolder {
        private VerticalSeekBar seekBar;

        public USBGainViewHolder(@NonNull View itemView) {
            super(itemView);
            // The item layout's root must itself be a VerticalSeekBar, otherwise this cast throws
            // ClassCastException.
            seekBar = (VerticalSeekBar) itemView;
            // Registered once per holder, so recycled holders keep the same shared listener.
            seekBar.setOnSeekBarChangeListener(XGainAdapter.this);
        }

    }
}
