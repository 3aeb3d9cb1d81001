/*
 * Binds one file-entry row. ButterKnife fills the view fields in the constructor, and bind then
 * shows the entry's name and switches between a finished icon and a progress bar. A tap on the row
 * container passes the row's position and both of those views to the shared listener, so the
 * listener can update that row's widgets directly.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.api.SubtittleDetail;
import net.zalrofen.solink.app.util.HorizontalProgressBarWithNumber;

public class SubtittleFilelistViewHolder extends RecyclerView.ViewHolder  {


    @BindView(R.id.tv_0)
    TextView tv_0;


    @BindView(R.id.download_subtittle_text)
    ImageView download_subtittle_text;

    @BindView(R.id.progressBar)
    HorizontalProgressBarWithNumber progressBar ;

    @BindView(R.id.download_subtittle_rl)
    RelativeLayout download_subtittle;

    AdapterItemOnclickListener2 onclickListener;


    public SubtittleFilelistViewHolder(View itemView,
                                       AdapterItemOnclickListener2 onclickListener) {
        super(itemView);
        this.onclickListener = onclickListener;
        // Must run after itemView is set by super, because ButterKnife looks up the annotated
        // views inside it.
        ButterKnife.bind(this, itemView);
    }

    public void bind(SubtittleDetail.SubBean.SubsBean.FilelistBean filelistBean) {

        tv_0.setText(filelistBean.getF());

        // A true flag shows the row as complete: the progress is set to 100, the icon is shown and
        // the bar is hidden. A false flag resets the progress to 0. The reset is needed because
        // holders are recycled, and without it the bar would keep the progress of the row it
        // showed before.
        if(filelistBean.getB()) {
            progressBar.setProgress(100);
            download_subtittle_text.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setProgress(0);
            download_subtittle_text.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        // Each bind replaces the previous listener. getPosition is read when the click happens
        // rather than at bind time, so it reflects where the row is now.
        download_subtittle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickListener.onRobotItemClickList("child", getPosition(), progressBar, download_subtittle_text);
            }
        });
    }

}
