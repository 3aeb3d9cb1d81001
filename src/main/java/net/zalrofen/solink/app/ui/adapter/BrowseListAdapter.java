/*
 * Backs a ListView of file entries that can be narrowed by title. mList is the list used by
 * getCount, getItem and getView, while mResultList holds the full set that MyFilter searches.
 * updateData refreshes both, and each filter pass swaps mList for a new list of matches. The
 * Filter base class runs performFiltering on a worker thread and publishResults on the UI thread,
 * so the snapshot is built under mLock. Rows reuse their views through a ViewHolder kept in the
 * view's tag.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.BrowseResultEntity;
import net.zalrofen.solink.app.ui.listener.BrowseListClickListener;

public class BrowseListAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater inflater;
    private List<BrowseResultEntity.ResultBean.FilesBean> mList;
    private BrowseListClickListener browseListClickListener;
    /**
     * Guards creation of the mResultList snapshot, which both updateData and performFiltering can
     * do.
     */
    private final Object mLock = new Object();
    private List<BrowseResultEntity.ResultBean.FilesBean> mResultList; //过滤前的完整数据
    private MyFilter myFilter = null;

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public BrowseListAdapter(Context context, List<BrowseResultEntity.ResultBean.FilesBean> mList, boolean isShowEdit, BrowseListClickListener browseListClickListener) {
        inflater = LayoutInflater.from(context);
        this.isShowEdit = isShowEdit;
        this.browseListClickListener = browseListClickListener;
        // The caller's list is kept by reference, so the first updateData clears and refills that
        // same object.
        this.mList = mList;
        myFilter = new MyFilter();
    }

    public void updateData(List<BrowseResultEntity.ResultBean.FilesBean> mList) {
        // mList is refilled in place, so after a filter has run this changes the list of matches,
        // not the constructor's list. The snapshot then copies the new contents.
        this.mList.clear();
        this.mList.addAll(mList);
        synchronized (mLock) {
            mResultList = new ArrayList<BrowseResultEntity.ResultBean.FilesBean>(this.mList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    private boolean isShowEdit = false;

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            // A new row is inflated only when no recycled view is offered. A recycled view brings
            // its ViewHolder back from the tag, so findViewById runs only once for each row view.
            view = inflater.inflate(R.layout.browse_item, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.tvLable = (TextView) view.findViewById(R.id.tv_lable);
            holder.ivEdit = (ImageView) view.findViewById(R.id.iv_edit);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The guard leaves a row untouched if the list shrank between the count and this call.
        if (i < mList.size()) {

            // Unlike BrowseFilelistViewHolder, cls 80 gets the generic icon here, and 96 falls to
            // the default instead of the folder icon.
            if(mList.get(i).getCls()==1){
                holder.ivIcon.setImageResource(R.drawable.file_list_floder);
            }else if(mList.get(i).getCls()==2){
                holder.ivIcon.setImageResource(R.drawable.file_list_audio);
            }else if(mList.get(i).getCls()==8){
                holder.ivIcon.setImageResource(R.drawable.file_list_vedio);
            }else if(mList.get(i).getCls()==32){
                holder.ivIcon.setImageResource(R.drawable.file_list_file_txt);
            }
            else if(mList.get(i).getCls()==48){
                holder.ivIcon.setImageResource(R.drawable.dev_list_disc);
            }
            else if(mList.get(i).getCls()==80){
                holder.ivIcon.setImageResource(R.drawable.file_list_file_other);
            }
            else if(mList.get(i).getCls()==64){
                holder.ivIcon.setImageResource(R.drawable.file_list_file_other);
            }
            else if(mList.get(i).getCls()==4){
                holder.ivIcon.setImageResource(R.drawable.file_list_pic);
            }
            else if(mList.get(i).getCls()==16){
                holder.ivIcon.setImageResource(R.drawable.file_list_file_other);
            }else {
                holder.ivIcon.setImageResource(R.drawable.file_list_file_other);
            }

            // isShowEdit is set once in the constructor, so every row shows or hides iv_edit the
            // same way.
            if (isShowEdit) {
                holder.ivEdit.setVisibility(View.VISIBLE);
            } else {
                holder.ivEdit.setVisibility(View.GONE);
            }
            holder.tvLable.setText(mList.get(i).getTitle());
        }
        return view;
    }

    @Override
    public Filter getFilter() {
        return myFilter;
    }

    public final class ViewHolder {
        public TextView tvLable;
        public ImageView ivEdit;
        public ImageView ivIcon;
    }

    public class MyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The snapshot is taken on the first filter call and reused afterwards; each
            // updateData call replaces it with the new contents.
            if (mResultList == null) {
                synchronized (mLock) {
                    mResultList = new ArrayList<BrowseResultEntity.ResultBean.FilesBean>(mList);
                }
            }
            // Filtering the titles 'Movie', 'music' and 'Doc' with 'MU' keeps only 'music', since
            // both sides are lower-cased before contains.
            final int count = mResultList.size();
            final ArrayList<BrowseResultEntity.ResultBean.FilesBean> newValues = new ArrayList<BrowseResultEntity.ResultBean.FilesBean>();
            for (int i = 0; i < count; i++) {
                // Title and constraint are compared in lower case. An empty constraint keeps every
                // entry, a null one keeps none.
                final String value = mResultList.get(i).getTitle().toLowerCase();
                if (value != null && constraint != null) {
                    if (value.contains(constraint.toString().toLowerCase())) {
                        newValues.add(mResultList.get(i));
                    }
                }
            }
            results.values = newValues;
            results.count = newValues.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // From here on the adapter shows the new list of matches, while mResultList keeps the
            // full set for the next filter call.
            mList = (List<BrowseResultEntity.ResultBean.FilesBean>) results.values;
            // With no matches the ListView is told its data is invalid rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Despite the name, this returns mList, the list currently shown and possibly filtered, not
     * the mResultList snapshot.
     */
    public List<BrowseResultEntity.ResultBean.FilesBean> getResultList() {
        return mList;
    }
}
