/*
 * Supplies the rows of a browsed-file list. Each row's layout and type icon come from the entry's
 * cls code. In image-review mode it also loads thumbnails with Glide: pictures come from the
 * connected server over HTTP, and videos come from a poster file under the public Downloads
 * folder. The filter searches a snapshot by title and replaces the list the adapter draws from
 * with the matches. getCount, getItem, getView and getResultList all read that current list, and
 * updateData refreshes both it and any existing snapshot.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.net.VolleyDao;
import net.zalrofen.solink.app.response_entity.BrowseResultEntity;
import net.zalrofen.solink.app.ui.listener.BrowseListClickListener;

public class BrowseListAdapter_video extends BaseAdapter implements Filterable {
    Context mContext;
    private LayoutInflater inflater;
    private List<BrowseResultEntity.ResultBean.FilesBean> mList;
    private BrowseListClickListener browseListClickListener;

    /**
     * When true, rows use the browse_item2 and browse_item3 layouts and thumbnails are loaded.
     * When false, every row uses browse_item and keeps its type icon.
     */
    private boolean reviewByImage=false;


    /**
     * The caller's list is kept by reference, so updateData's clear and refill act on that same
     * object until a filter result replaces mList.
     */
    public BrowseListAdapter_video(Context mcontext,
                                   List<BrowseResultEntity.ResultBean.FilesBean> list,
                                   boolean showEdit,
                                   BrowseListClickListener browseListClickListener,
                                   boolean byImage) {
        inflater = LayoutInflater.from(mcontext);
        this.isShowEdit = showEdit;
        this.browseListClickListener = browseListClickListener;
        this.reviewByImage=byImage;
        mContext = mcontext;
        mList=list;

        myFilter = new MyFilter();
    }

    /**
     * The snapshot is recopied only if a filter has already created it. Otherwise the next filter
     * takes its snapshot from the refilled mList.
     */
    public void updateData(List<BrowseResultEntity.ResultBean.FilesBean> list) {
        mList.clear();
        mList.addAll(list);
        synchronized (mLock) {
            if (mResultList != null) {
                mResultList = new ArrayList<BrowseResultEntity.ResultBean.FilesBean>(mList);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        View view;
        // In image mode, video rows (cls 8) get browse_item3 and all others get browse_item2.
        if (reviewByImage) {
            if (mList.get(position).getCls()==8){
                view = inflater.inflate(R.layout.browse_item3, null);
            }else
                view = inflater.inflate(R.layout.browse_item2, null);
        } else {
            view = inflater.inflate(R.layout.browse_item, null);
        }
        ViewHolder holder = new ViewHolder();
        holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        holder.tvLable = (TextView) view.findViewById(R.id.tv_lable);
        holder.ivEdit = (ImageView) view.findViewById(R.id.iv_edit);

        // Each known cls code maps to a drawable. A code not listed here leaves whatever image the
        // inflated layout holds.
        if (mList.get(position).getCls() == 1) {
            holder.ivIcon.setImageResource(R.drawable.file_list_floder);
        } else if (mList.get(position).getCls() == 2) {
            holder.ivIcon.setImageResource(R.drawable.file_list_audio);
        } else if (mList.get(position).getCls() == 8) {
            holder.ivIcon.setImageResource(R.drawable.file_list_vedio);
        } else if (mList.get(position).getCls() == 32) {
            holder.ivIcon.setImageResource(R.drawable.file_list_file_txt);
        } else if (mList.get(position).getCls() == 48) {
            holder.ivIcon.setImageResource(R.drawable.dev_list_disc);
        } else if (mList.get(position).getCls() == 80) {
            holder.ivIcon.setImageResource(R.drawable.file_list_file_other);
        } else if (mList.get(position).getCls() == 64) {
            holder.ivIcon.setImageResource(R.drawable.file_list_file_other);
        } else if (mList.get(position).getCls() == 4) {//img
            holder.ivIcon.setImageResource(R.drawable.file_list_pic);
        } else if (mList.get(position).getCls() == 16) {
            holder.ivIcon.setImageResource(R.drawable.file_list_file_other);
        }

        if (isShowEdit) {
            holder.ivEdit.setVisibility(View.VISIBLE);
        } else {
            holder.ivEdit.setVisibility(View.GONE);
        }

        // The title is also used to locate a video's poster file below.
        holder.tvLable.setText(mList.get(position).getTitle());

        if (reviewByImage){
            if (mList.get(position).getCls()==4){
                if (mList.get(position).getUri()!=null) {
                    try {
                        // The URI is percent-encoded as UTF-8, then ':' and '/' are restored and
                        // '+' becomes %20, so path separators survive and spaces take the path
                        // form. For example, "media/My Pic.jpg" becomes "media%2FMy+Pic.jpg" and
                        // then "media/My%20Pic.jpg". The t value is milliseconds divided by 10000,
                        // so the URL changes every ten seconds.
                        GlideUrl glideUrl = new GlideUrl("http://" + VolleyDao.connect_ip + ":" + VolleyDao.connect_port +  "/"
                                +  URLEncoder.encode(mList.get(position).getUri(), "UTF-8").replace("%3A", ":").replace("%2F", "/").replace("+", "%20")
                                +"?t="+System.currentTimeMillis()/10000,
                                new LazyHeaders.Builder()
                                        .addHeader("Authorization", "Basic YOUR_CREDENTIALS") //添加认证请求头
                                        .build());
                        // The placeholder is the type icon set above, so the picture icon shows
                        // until the image arrives.
                        Glide.with(mContext)
                                .load(glideUrl)
                                .apply(new RequestOptions().
                                        placeholder(holder.ivIcon.getDrawable()).
                                        centerCrop())
                                .into(holder.ivIcon);
                    }catch (Exception e){
                        // If encoding or loading setup throws, the trace is printed and the row
                        // keeps its type icon.
                        e.printStackTrace();
                    }
                }
            }else if (mList.get(position).getCls()==8){//video
                // The text after the last dot is cut from the title: "clip.mp4" gives "clip",
                // which points to Downloads/mediafiles/clip/clip-poster.jpg. A title with no dot
                // is used whole.
                String postfix=mList.get(position).getTitle();
                if (postfix.contains(".")){
                    postfix=postfix.substring(0,postfix.lastIndexOf("."));
                }

                File file=new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/mediafiles/"+postfix+"/"+postfix+"-poster.jpg");
                // Without a poster file, the video row keeps the video icon.
                if (file.exists()) {
                    Uri uri=Uri.fromFile(file);
                    Glide.with(mContext)
                            .load("file://"+uri.getPath()+"?t=" + System.currentTimeMillis()/10000)
                            .apply(new RequestOptions().
                                    placeholder(holder.ivIcon.getDrawable()).
                                    centerCrop())
                            .into(holder.ivIcon);
                }
            }
        }

        return view;
    }

    private boolean isShowEdit = false;

    public final class ViewHolder {
        public ImageView ivIcon;
        public TextView tvLable;
        public ImageView ivEdit;
    }

    /**
     * After a filter has run, this is the filtered list and not the full data.
     */
    public List<BrowseResultEntity.ResultBean.FilesBean> getResultList() {
        return mList;
    }

    /**
     * Guards only the snapshot copies.
     */
    private final Object mLock = new Object();
    /**
     * The unfiltered snapshot that filtering searches. It stays null until the first
     * performFiltering call.
     */
    private List<BrowseResultEntity.ResultBean.FilesBean> mResultList;
    private MyFilter myFilter = null;

    @Override
    public Filter getFilter() {
        return myFilter;
    }


    public class MyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResult = new FilterResults();

            // The snapshot is taken on the first filter. Later updateData calls refresh what is
            // searched.
            if (mResultList == null) {
                synchronized (mLock) {
                    mResultList = new ArrayList<BrowseResultEntity.ResultBean.FilesBean>(mList);
                }
            }

            // The size is read once, so the loop walks the snapshot as it stood at this point.
            int count = mResultList.size();

            List<BrowseResultEntity.ResultBean.FilesBean> filterList = new ArrayList<>();

            for (int i = 0; i < count; i++) {
                // Title and constraint are compared in lower case. An empty constraint matches
                // every row, and a null one matches none.
                String str = (mResultList.get(i).getTitle().toString()).toLowerCase();
                if (str != null && constraint != null && str.contains(constraint.toString().toLowerCase())) {
                    filterList.add(mResultList.get(i));
                }
            }

            // An empty filterList gives count 0, which publishResults handles by invalidating.
            filterResult.values = filterList;
            filterResult.count = filterList.size();

            return filterResult;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The matches become the list every row method reads. A nonzero count redraws, and
            // zero invalidates the data set.
            mList = (List<BrowseResultEntity.ResultBean.FilesBean>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }


}
