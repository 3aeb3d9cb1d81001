/*
 * Lists a video's subtitle tracks in a bottom sheet, with a header row for turning subtitles off.
 * The popup keeps the caller's list by reference. SubtitleAdapter draws each track as "index/total
 * name" with marks for external and selected tracks, and a SmartRecyclerAdapter wraps it to add
 * the header. Header taps call closeSubtitle and row taps call onItemClick; neither dismisses the
 * sheet. updateItems and setCloseItemSelected both rely on views built in onCreate.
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

import com.headerfooter.songhang.library.SmartRecyclerAdapter;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;
import java.util.Locale;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.VideoInfoEntity;
import net.zalrofen.solink.app.ui.listener.FastClickListener;

public class SubtitleBottomPopup extends BottomPopupView {
    private Context context;

    private TextView tvTitle;
    private RecyclerView recyclerView;
    private SubtitleAdapter mAdapter;
    private SmartRecyclerAdapter smartRecyclerAdapter;

    /**
     * Stored separately so a value set before creation is applied when onCreate builds the header.
     */
    private boolean closeItemSelected = false;

    /**
     * This is the caller's own list, not a copy. updateItems clears and refills it, so it must be
     * mutable, and the caller sees the same changes.
     */
    private List<VideoInfoEntity.ResultBean.SutitlesBean> subtitles;

    private ImageView ivSelected;

    private OnItemClickListener onItemClickListener;

    public SubtitleBottomPopup(@NonNull Context context, List<VideoInfoEntity.ResultBean.SutitlesBean> subtitles) {
        super(context);
        this.context = context;
        this.subtitles = subtitles;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        tvTitle = findViewById(R.id.tvTitle);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SubtitleAdapter();
        smartRecyclerAdapter = new SmartRecyclerAdapter(mAdapter);
        // The header is inflated against recyclerView for correct layout params but not attached;
        // the wrapping adapter is what shows it.
        View headerView = LayoutInflater.from(context).inflate(R.layout.layout_subtitle_popup_header, recyclerView, false);
        smartRecyclerAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(smartRecyclerAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        headerView.findViewById(R.id.tvCloseSubtitle).setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.closeSubtitle();
                }
            }
        });
        ivSelected = headerView.findViewById(R.id.ivSelected);
        // Applies any state already stored in closeItemSelected.
        ivSelected.setVisibility(closeItemSelected ? View.VISIBLE : View.GONE);

        initData();
    }


    private void initData() {

        tvTitle.setText("字幕");
    }

    public void updateItems(List<VideoInfoEntity.ResultBean.SutitlesBean> list) {
        // mAdapter is null until onCreate, so an earlier call does nothing and leaves the list
        // untouched. If the argument is the same object as subtitles, clear() empties it first and
        // the list ends up empty.
        if (mAdapter != null) {
            subtitles.clear();
            subtitles.addAll(list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_subtitle_track;
    }

    /**
     * ivSelected is only assigned in onCreate, so this must not be called before the popup has
     * been created, or it throws NullPointerException.
     */
    public void setCloseItemSelected(boolean selected) {
        this.closeItemSelected = selected;
        ivSelected.setVisibility(closeItemSelected ? View.VISIBLE : View.GONE);
    }

    public interface OnItemClickListener {
        void closeSubtitle();
        void onItemClick(int index);
    }

    public class SubtitleAdapter extends RecyclerView.Adapter<SubtitleViewHolder> {

        @NonNull
        @Override
        public SubtitleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_audio_subtitle, parent, false);
            return new SubtitleViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull SubtitleViewHolder holder, int position) {
            VideoInfoEntity.ResultBean.SutitlesBean data = subtitles.get(position);
            if (data.isExt()) {
                // External subtitle: show the file name without path and extension
                String lanApi = data.getLanguage();
                // lastIndexOf returns -1 when there is no slash, and the +1 then keeps the whole
                // string; "subs/movie.en.srt" becomes "movie.en.srt".
                String lan = lanApi.substring(lanApi.lastIndexOf("/") + 1);
                // Cuts at the last dot, so "movie.en.srt" becomes "movie.en". A name with no dot
                // is kept whole.
                lan = lan.substring(0, lan.lastIndexOf(".") < 0 ? lan.length() : lan.lastIndexOf("."));
                // The position is zero-based, so the third of five tracks reads "3/5
                // movie.en".
                holder.tvTitle.setText(String.format(Locale.getDefault(), "%d/%d     %s", position + 1, subtitles.size(), lan));
            } else {
                holder.tvTitle.setText(String.format(Locale.getDefault(), "%d/%d     %s", position + 1, subtitles.size(), data.getLanguage()));
            }
            holder.tvExtra.setVisibility(data.isExt() ? View.VISIBLE : View.GONE);
            holder.ivSelected.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    // The index is the track's position in subtitles, captured at bind time.
                    // notifyDataSetChanged rebinds every row, so indices follow a refreshed list.
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty instead of throwing.
            return subtitles == null ? 0 : subtitles.size();
        }
    }

    public class SubtitleViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvExtra;
        private ImageView ivSelected;

        public SubtitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvExtra = itemView.findViewById(R.id.tv_extra);
            ivSelected = itemView.findViewById(R.id.iv_selected);
        }
    }
}
