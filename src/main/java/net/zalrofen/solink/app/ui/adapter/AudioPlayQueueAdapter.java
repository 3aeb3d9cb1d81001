/*
 * Binds Music items to RecyclerView rows and holds the row state that the owning dialog pushes in:
 * the playing uri, the playing position, the output map and the selected names. Each setter
 * replaces its field and then redraws every row, so the caller only sets state. The list is
 * refreshed without further calls. Taps go out through OnAudioPlayQueueListener, and in output
 * mode only after the adapter has updated its own selection. setSeletedPos keeps the list it is
 * given, so later taps add to and remove from that same list, which getSeletedPos returns.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.bean.Music;

/**
 * Rows of AudioPlayQueueDialog. The title picks what a row shows: in the CUE list the track's
 * start time, in the history the time it was played; a song with a CUE time elsewhere gets the CUE
 * badge, which asks for its CUE file. Once outputs are set the rows are audio outputs, and a tap
 * switches the output's name in or out of the selected names before the listener is told. The
 * playing row (by uri, or by position in the CUE list) is drawn in green. A null list shows no
 * rows.
 */
public class AudioPlayQueueAdapter extends RecyclerView.Adapter<AudioPlayQueueAdapter.ViewHolder> {
    private Context context;
    private List<Music> musicList;
    private boolean isCue;
    private boolean isHistory;
    private String curPlaying;
    /**
     * -1 marks no row. Only CUE rows compare their position with this value.
     */
    private int playingItem = -1;
    /**
     * Only whether this map is null is ever checked here. When it is non-null, rows show the
     * selection mark and hide the CUE badge.
     */
    private Map<String, Integer> outputs;
    /**
     * Selection is matched by title, not by position, so two rows with the same title are selected
     * or cleared together.
     */
    private List<String> seletedPos = new ArrayList<>();
    private OnAudioPlayQueueListener onAudioPlayQueueListener;

    public AudioPlayQueueAdapter(Context context, List<Music> musicList, String title, boolean isHistory) {
        this.context = context;
        this.musicList = musicList;
        // Fixed for the adapter's lifetime by comparing the dialog title with the play_cue string.
        this.isCue = context.getString(R.string.play_cue).equals(title);
        this.isHistory = isHistory;
    }

    public void setOnAudioPlayQueueListener(OnAudioPlayQueueListener onAudioPlayQueueListener) {
        this.onAudioPlayQueueListener = onAudioPlayQueueListener;
    }

    public void setMusicList(List<Music> musicList) {
        this.musicList = musicList;
        notifyDataSetChanged();
    }

    public void setCurPlaying(String curPlaying) {
        this.curPlaying = curPlaying;
        notifyDataSetChanged();
    }

    public void setPlayingItem(int playingItem) {
        this.playingItem = playingItem;
        notifyDataSetChanged();
    }

    /**
     * The row of the playing uri, else the row set with setPlayingItem (-1 when none).
     */
    public int getPlayIndex() {
        // Linear scan in which the first row with an equal uri wins. For example, if curPlaying
        // matches rows 2 and 5, the result is 2; with no match the result falls back to
        // playingItem.
        if (musicList != null && curPlaying != null) {
            for (int i = 0; i < musicList.size(); i++) {
                if (curPlaying.equals(musicList.get(i).getUri())) {
                    return i;
                }
            }
        }
        return playingItem;
    }

    public void setOutputs(Map<String, Integer> outputs) {
        this.outputs = outputs;
        notifyDataSetChanged();
    }

    public void setSeletedPos(List<String> seletedPos) {
        this.seletedPos = seletedPos;
        notifyDataSetChanged();
    }

    public List<String> getSeletedPos() {
        return seletedPos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_play_queue, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Music music = musicList.get(position);
        holder.tvTitle.setText(music.getTitle());
        holder.tvSinger.setText(music.getSinger());
        holder.tvSinger.setVisibility(TextUtils.isEmpty(music.getSinger()) ? View.GONE : View.VISIBLE);
        // CUE rows compare their position, other rows compare their uri. So setPlayingItem has no
        // effect on colour outside the CUE list, and setCurPlaying has none inside it.
        boolean playing = isCue ? position == playingItem
                : curPlaying != null && curPlaying.equals(music.getUri());
        holder.tvTitle.setTextColor(playing ? ContextCompat.getColor(context, R.color.greenColor) : 0xFF222222);
        // Rows that are neither CUE nor history keep whatever text a recycled view held, but the
        // next visibility line hides it.
        if (isCue) {
            holder.tvTime.setText(music.getCueTime());
        } else if (isHistory) {
            // Formatted as month-day and 24-hour hour:minute.
            holder.tvTime.setText(DateFormat.format("MM-dd HH:mm", music.getPlayTime()));
        }
        holder.tvTime.setVisibility(isCue || isHistory ? View.VISIBLE : View.GONE);
        // The badge needs three things at once: not the CUE list itself, not output mode, and a
        // non-empty CUE time.
        holder.tvCue.setVisibility(!isCue && outputs == null && !TextUtils.isEmpty(music.getCueTime()) ? View.VISIBLE : View.GONE);
        holder.ivSelected.setVisibility(outputs != null && seletedPos.contains(music.getTitle()) ? View.VISIBLE : View.GONE);

        // Listeners are set again on every bind and read getBindingAdapterPosition at tap time, so
        // a recycled or moved row reports its current position rather than the one it was bound
        // at.
        holder.tvCue.setOnClickListener(v -> {
            if (onAudioPlayQueueListener != null) {
                onAudioPlayQueueListener.onCueClick(music, holder.getBindingAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (outputs != null) {
                // Toggle: remove returns false when the title was absent, and only then is it
                // added. With [A] selected, tapping A leaves [] and tapping B gives [A, B].
                if (!seletedPos.remove(music.getTitle())) {
                    seletedPos.add(music.getTitle());
                }
                notifyItemChanged(holder.getBindingAdapterPosition());
            }
            // Called after the toggle, so the listener already sees the updated selection.
            if (onAudioPlayQueueListener != null) {
                onAudioPlayQueueListener.onItemClick(music, holder.getBindingAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return musicList == null ? 0 : musicList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvSinger, tvTime, tvCue;
        ImageView ivSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSinger = itemView.findViewById(R.id.tv_singer);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCue = itemView.findViewById(R.id.tv_cue);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface OnAudioPlayQueueListener {
        void onItemClick(Music music, int position);

        void onCueClick(Music music, int position);
    }
}
