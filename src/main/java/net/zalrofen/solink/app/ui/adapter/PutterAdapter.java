/*
 * Lays out one RecyclerView cell per Putter, each holding that Putter's own vertical seek bar, and
 * reports user drags to the listener as a gain value. Seek bars live in the Putter objects, not in
 * the rows, so a bar keeps its state as rows are recycled and is moved into whichever container
 * binds it. The EqualizerInfo argument is not stored.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.jaygoo.widget.VerticalRangeSeekBar;

import java.util.List;

import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Putter;

/**
 * One row of vertical gain bars, one per band. Each Putter brings its own bar (0..100), shown in its row;
 * a drag reports the band's gain 1..20.
 */
public class PutterAdapter extends RecyclerView.Adapter<PutterAdapter.PutterViewHolder> {

    private Context mContext;
    private List<Putter> mPutterList;
    private OnPutterItemListener onPutterItemListener;

    public PutterAdapter(Context context, List<Putter> putterList, EqualizerInfo equalizerInfo, OnPutterItemListener listener) {
        mContext = context;
        mPutterList = putterList;
        onPutterItemListener = listener;
    }

    public List<Putter> getData() {
        return mPutterList;
    }

    @Override
    public PutterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(mContext);
        // 与数值行同宽: 父布局宽度的八分之一
        container.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / 8, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PutterViewHolder(container);
    }

    @Override
    public void onBindViewHolder(PutterViewHolder holder, int position) {
        VerticalRangeSeekBar seekBar = mPutterList.get(position).getSeekBar();
        // A view can have only one parent, so a bar bound to a new container is first detached
        // from its old one; otherwise addView would throw.
        if (seekBar.getParent() != holder.container) {
            if (seekBar.getParent() != null) {
                ((ViewGroup) seekBar.getParent()).removeView(seekBar);
            }
            // Clears any bar that was left in the reused container from an earlier binding.
            holder.container.removeAllViews();
            holder.container.addView(seekBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The listener is replaced on each bind so that it reads the holder the bar now sits in.
        seekBar.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Changes not made by the user, such as values set in code, are not reported.
                if (!isFromUser || onPutterItemListener == null) {
                    return;
                }
                // The position is read at drag time. The drag's leftValue is then converted: 0
                // gives 1, 50 gives 1 + 19 × 0.5 = 10.5, and 100 gives 20.
                int pos = holder.getBindingAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // 进度 0..100 对应增益 1..20
                onPutterItemListener.onChange(pos, 1f + 19f * leftValue / 100f);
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
        // A null list shows no cells.
        return mPutterList == null ? 0 : mPutterList.size();
    }

    class PutterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;

        public PutterViewHolder(FrameLayout itemView) {
            super(itemView);
            container = itemView;
        }
    }

    public interface OnPutterItemListener {
        void onChange(int position, float value);
    }
}
