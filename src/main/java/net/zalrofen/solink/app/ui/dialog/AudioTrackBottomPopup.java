/*
 * Bottom sheet that lists a video's audio tracks, reusing the subtitle-track layout with its title
 * set to 音轨. The popup owns the track list and the inner AudioAdapter reads that list directly, so
 * setAudios and updateItems change the list and then notify the adapter. Each row shows its index,
 * the track's getLang and getMine values and a check mark for the selected track. Tapping a row
 * only reports its position to the OnItemClickListener; the popup neither changes the selection
 * nor dismisses itself.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.VideoInfoEntity;

public class AudioTrackBottomPopup extends BottomPopupView {

    private Context context;

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private AudioAdapter mAdapter;

    /**
     * Shared with AudioAdapter; while null the adapter reports zero rows.
     */
    private List<VideoInfoEntity.ResultBean.AudiosBean> audios;

    private OnItemClickListener onItemClickListener;

    public AudioTrackBottomPopup(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new AudioAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        initData();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_subtitle_track;
    }

    private void initData(){
        tvTitle.setText("音轨");
    }

    /**
     * Keeps the caller's list by reference; if this runs before onCreate, mAdapter is still null
     * and the list is picked up when the adapter is created, and afterwards the changed range uses
     * the new list's size.
     */
    public void setAudios(List<VideoInfoEntity.ResultBean.AudiosBean> audios) {
        this.audios = audios;
        if (mAdapter != null) {
            mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
        }
    }

    /**
     * Copies into the list passed earlier to setAudios, so that list must exist and be mutable;
     * before onCreate this call does nothing.
     */
    public void updateItems(List<VideoInfoEntity.ResultBean.AudiosBean> audios) {
        if (mAdapter != null) {
            this.audios.clear();
            this.audios.addAll(audios);
            mAdapter.notifyDataSetChanged();
        }
    }

    public class AudioAdapter extends RecyclerView.Adapter<AudioViewHolder> {

        @NonNull
        @Override
        public AudioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AudioViewHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_subtitle,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull AudioViewHolder holder, int position) {
            VideoInfoEntity.ResultBean.AudiosBean audio = audios.get(position);
            // For the first of three tracks with language eng, this gives "1/3     eng " followed
            // by the getMine value.
            holder.tvTitle.setText(String.format("%d/%d     %s %s",position+1, audios.size(),audio.getLang(),audio.getMine()));
            holder.ivSelected.setVisibility(audio.isSelected()?View.VISIBLE:View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // Reports the position captured when the row was bound, not the holder's
                    // current position.
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return audios == null?0:audios.size();
        }


    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private ImageView ivSelected;

        public AudioViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
