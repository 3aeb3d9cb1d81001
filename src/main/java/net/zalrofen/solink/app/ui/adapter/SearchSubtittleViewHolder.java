/*
 * Draws one subtitle entry with an expandable nested list of its files. bind shows the entry's
 * name. When child rows are given, it fills the nested RecyclerView with a fresh
 * SubtittleFileListAdapter and shows it; otherwise it hides the nested list. Tapping the row
 * toggles the nested list, and when opening it also reports the row position through the shared
 * click listener.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.MyDividerItemDecoration;
import net.zalrofen.solink.app.ui.api.SubsBean;
import net.zalrofen.solink.app.ui.api.SubtittleDetail;

public class SearchSubtittleViewHolder extends RecyclerView.ViewHolder {

    AdapterItemOnclickListener2 onclickListener;

    @BindView(R.id.tv_0)
    TextView tv_0;
    @BindView(R.id.download_subtittle)
    ImageView download_subtittle;
    @BindView(R.id.childlist)
    RecyclerView childlist;
    @BindView(R.id.item_parent)
     RelativeLayout item_parent;

    public SearchSubtittleViewHolder(View view, AdapterItemOnclickListener2 onclickListener2) {
        super(view);
        onclickListener = onclickListener2;
        // Fills the @BindView fields from view; it must run before bind, which reads them.
        ButterKnife.bind(this, view);
    }

    public void bind(SubsBean subsBean, List<SubtittleDetail.SubBean.SubsBean.FilelistBean> childRows) {
        tv_0.setText(subsBean.getNative_name());

        if (childRows != null) {
            download_subtittle.setBackgroundResource(R.drawable.icon_down);
            childlist.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(tv_0.getContext());
            childlist.setLayoutManager(layoutManager);
            // A new layout manager and decoration are built on every bind, but only the first
            // decoration is attached.
            MyDividerItemDecoration dividerItemDecoration = new MyDividerItemDecoration(tv_0.getContext(),
                    layoutManager.getOrientation(),false);
            // Added only once, so a reused holder keeps a single decoration.
            if (childlist.getItemDecorationCount() == 0) {
                childlist.addItemDecoration(dividerItemDecoration);
            }
            // A new file adapter is made for each bind and gets this holder's listener, so clicks
            // on file rows reach the same listener as the parent row.
            SubtittleFileListAdapter subtittleFileListAdapter = new SubtittleFileListAdapter(onclickListener);
            subtittleFileListAdapter.replaceAll(childRows);
            childlist.setAdapter(subtittleFileListAdapter);
        }else{
            childlist.setVisibility(View.GONE);
            download_subtittle.setBackgroundResource(R.drawable.right);
        }

        item_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening only shows the nested list as it stands and notifies the listener,
                // passing the position with null in every other argument.
                if (childlist.getVisibility()==View.GONE) {
                    download_subtittle.setBackgroundResource(R.drawable.icon_down);
                    childlist.setVisibility(View.VISIBLE);
                    onclickListener.onRobotItemClickList(null,getPosition(),null,null);
                }else{
                    // Closing uses icon_up, which is a different icon from the right arrow that
                    // bind sets for rows without children, and it sends no callback.
                    download_subtittle.setBackgroundResource(R.drawable.icon_up);
                    childlist.setVisibility(View.GONE);

                }
            }
        });

    }




}
