/*
 * Shows one arc dial per roller in a RecyclerView and keeps the shared EqualizerInfo in step with
 * the dials. Each bind reads the roller's stored value from EqualizerInfo, maps it to a dial
 * position from 0 to 100, and attaches a change listener. That listener writes the dragged value
 * back into the same EqualizerInfo and reports it through OnRollerItemListener. The isBig flag
 * picks both the layout and the mapping: big dials use the value directly, while small ones map a
 * gain range of 1 to 20 onto 0 to 100.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.king.view.arcseekbar.ArcSeekBar;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.EqualizerInfo;
import net.zalrofen.solink.app.ui.bean.Roller;

public class RollerAdapter extends RecyclerView.Adapter<RollerAdapter.RollerViewHolder> {
    private Context mContext;
    private List<Roller> mRollerList;
    /**
     * Shared with the caller and changed by every dial; each bind reads from it, so dragged values
     * survive scrolling and rebinding.
     */
    private EqualizerInfo mEqualizerInfo;
    private OnRollerItemListener onRollerItemListener;
    /**
     * Chooses both the layout and the value mapping; it stays false when the four-argument
     * constructor is used.
     */
    private boolean isBig;

    public RollerAdapter(Context context, List<Roller> rollerList, EqualizerInfo equalizerInfo, OnRollerItemListener onRollerItemListener, boolean isBig) {
        mContext = context;
        mRollerList = rollerList;
        mEqualizerInfo = equalizerInfo;
        this.onRollerItemListener = onRollerItemListener;
        this.isBig = isBig;
    }
    /**
     * Leaves isBig false, so items use the small layout and the 1 to 20 gain mapping.
     */
    public RollerAdapter(Context context, List<Roller> rollerList, EqualizerInfo equalizerInfo, OnRollerItemListener onRollerItemListener) {
        mContext = context;
        mRollerList = rollerList;
        mEqualizerInfo = equalizerInfo;
        this.onRollerItemListener = onRollerItemListener;
    }

    public List<Roller> getData() {
        return mRollerList;
    }

    @Override
    public RollerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (isBig){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_big_eq_roller, parent, false);
        }else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_eq_roller, parent, false);
        }
        return new RollerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RollerViewHolder holder, int position) {
        // Replaces the passed position with the holder's current adapter position before indexing
        // the list.
        position = holder.getBindingAdapterPosition();
        Roller roller = mRollerList.get(position);
        holder.tvTitle.setText(roller.getTitle());
        // Stays 1 for a type outside 0 to 2, which the small mapping turns into progress 0 and the
        // big one into progress 1.
        float currentEnhanceValue = 1f;
        // roller types: 0 = preamp, 1 = bass, 2 = treble
        switch (roller.getType()) {
            case 0:
                currentEnhanceValue = mEqualizerInfo.getPreamp();
                break;
            case 2:
                currentEnhanceValue = mEqualizerInfo.getTreble();
                break;
            case 1:
                currentEnhanceValue = mEqualizerInfo.getBass();
                break;
            default:
        }
        // Detached before setMax and setProgress, so that no change callback raised while
        // restoring the stored value can reach the listener of the roller this holder showed
        // before.
        holder.arcSeekBar.setOnChangeListener(null);
        holder.arcSeekBar.setMax(100);
        if (isBig){
            // Big dials treat the stored value as the progress itself, truncated to an int.
            holder.arcSeekBar.setProgress((int) (currentEnhanceValue));
            holder.arcSeekBar.setLabelText(String.valueOf((int)currentEnhanceValue));
        }else {
            // Maps a gain of 1 to 20 onto 0 to 100. A gain of 10.5 gives 9.5 * 100 / 19 = 50. A
            // gain below 1 gives a negative number, which max clamps to 0.
            float roundProgress = (currentEnhanceValue - 1) * 100f / 19f;
            holder.arcSeekBar.setProgress(Math.max(0, Math.round(roundProgress)));
            holder.arcSeekBar.setLabelText(String.valueOf(Math.max(0, Math.round(roundProgress))));
        }
        holder.arcSeekBar.setProgressColor(Color.parseColor("#49A5A4"), Color.parseColor("#FF4B4B"));
        holder.arcSeekBar.setOnChangeListener(new ArcSeekBar.OnChangeListener() {
            @Override
            public void onStartTrackingTouch(boolean fromUser) {
            }

            @Override
            public void onProgressChanged(float progress, float max, boolean fromUser) {
                if (isBig){
                    holder.arcSeekBar.setLabelText(String.valueOf(Math.round(progress)));
                    // In big mode EqualizerInfo is only written when a listener exists, and then
                    // all three current values go out together through onChange.
                    if (onRollerItemListener != null) {
                        switch (roller.getType()) {
                            case 0:
                                mEqualizerInfo.setPreamp(progress);
                                break;
                            case 1:
                                mEqualizerInfo.setBass(progress);
                                break;
                            case 2:
                                mEqualizerInfo.setTreble(progress);
                                break;
                            default:
                        }
                        onRollerItemListener.onChange(
                                mEqualizerInfo.getPreamp(),
                                mEqualizerInfo.getBass(),
                                mEqualizerInfo.getTreble()
                        );
                    }
                }else {
                    // This is the inverse of the bind mapping, applied to the rounded progress.
                    // Progress 50 gives 1 + 19 * 50 / 100 = 10.5, progress 0 gives 1 and progress
                    // 100 gives 20.
                    float gain = 1f + 19 * Math.round(progress) / 100f;
                    holder.arcSeekBar.setLabelText(String.valueOf(Math.round(progress)));
                    // Unlike big mode, the stored gain is updated whether or not a listener is
                    // set, and the listener then gets only the changed type and its gain.
                    switch (roller.getType()) {
                        case 0:
                            mEqualizerInfo.setPreamp(gain);
                            break;
                        case 1:
                            mEqualizerInfo.setBass(gain);
                            break;
                        case 2:
                            mEqualizerInfo.setTreble(gain);
                            break;
                        default:
                    }
                    if (onRollerItemListener != null) {
                        onRollerItemListener.onClick(roller.getType(), gain);
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(boolean fromUser) {
            }

            @Override
            public void onSingleTapUp() {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mRollerList == null ? 0 : mRollerList.size();
    }

    /**
     * Looks up the title and the dial once per inflated view, so both layouts must contain
     * tv_title and arcSeekBar.
     */
    class RollerViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ArcSeekBar arcSeekBar;

        public RollerViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            arcSeekBar = view.findViewById(R.id.arcSeekBar);
        }
    }

    /**
     * onClick carries single small-dial changes. onChange is called only by big dials and has an
     * empty default, so users of small dials need not implement it.
     */
    public interface OnRollerItemListener {
        void onClick(int type, float value);

        default void onChange(float preamp, float bass, float treble) {
        }
    }
}
