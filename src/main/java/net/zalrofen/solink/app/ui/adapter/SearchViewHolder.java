/*
 * Binds one ResultsItem into a search-result row. The constructor binds the ButterKnife fields and
 * keeps the click listener. bind fills the texts, loads the poster with Glide or sets the default
 * image, and points the row's tap at that film.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.ResultsItem;

/**
 * A film of the search results: poster, title, release date and overview. A tap reports the film.
 */
public class SearchViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.img_poster)
    ImageView img_poster;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.tv_overview)
    TextView tv_overview;
    @BindView(R.id.tv_release_date)
    TextView tv_release_date;
    AdapterItemOnclickListener onclickListener;

    public SearchViewHolder(View itemView, AdapterItemOnclickListener onclickListener) {
        super(itemView);
        this.onclickListener = onclickListener;
        // Fills the @BindView fields from itemView; bind reads them, so this must run in the
        // constructor before any bind.
        ButterKnife.bind(this, itemView);
    }

    public void bind(ResultsItem item) {
        tv_title.setText(item.getTitle());
        tv_overview.setText(item.getOverview());
        tv_release_date.setText(item.getReleaseDate());
        // Without a poster the layout's placeholder stays.
        if (!TextUtils.isEmpty(item.getPosterPath())) {
            // The poster path is handed to Glide as it is.
            Glide.with(img_poster.getContext()).load(item.getPosterPath()).into(img_poster);
        } else {
            // Holders are reused, so the default image is set here explicitly; otherwise the
            // poster of the film shown before would remain.
            img_poster.setImageResource(R.drawable.icon_default_poster);
        }
        // Set again on every bind, so a reused row reports the film it now shows.
        itemView.setOnClickListener(v -> {
            if (onclickListener != null) {
                onclickListener.onItemClick(item);
            }
        });
    }
}
