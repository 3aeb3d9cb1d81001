/*
 * Binds UPnP DIDL objects to list rows through BaseQuickAdapter, giving each row the object's
 * title and a type icon. Containers get a folder icon. Items get an audio, video or picture icon
 * chosen by their UPnP class string. Picture items then load their first resource into the same
 * ImageView with Glide. Clicks on files_layout are reported through BaseQuickAdapter's child-click
 * listener.
 */
package net.zalrofen.solink.app.ui.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.zalrofen.solink.app.R;

import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.AudioBook;
import org.fourthline.cling.support.model.item.AudioBroadcast;
import org.fourthline.cling.support.model.item.AudioItem;
import org.fourthline.cling.support.model.item.ImageItem;
import org.fourthline.cling.support.model.item.Item;
import org.fourthline.cling.support.model.item.Movie;
import org.fourthline.cling.support.model.item.MusicTrack;
import org.fourthline.cling.support.model.item.MusicVideoClip;
import org.fourthline.cling.support.model.item.Photo;
import org.fourthline.cling.support.model.item.VideoBroadcast;
import org.fourthline.cling.support.model.item.VideoItem;

/**
 * @Description: 媒体文件列表适配器
 */

public class MediasAdapter extends BaseQuickAdapter<DIDLObject, BaseViewHolder> {

    private int selectPosition = -1;

    /**
     * layoutResId is the row layout, which must contain files_name, files_type and files_layout.
     */
    public MediasAdapter(int layoutResId, List<DIDLObject> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DIDLObject item) {
        helper.setText(R.id.files_name, item.getTitle());
        if (item instanceof Container) {
            helper.setImageResource(R.id.files_type, R.drawable.file_list_floder);
        } else if (item instanceof Item) {
            // The match is on the exact class string, so each known subclass needs its own branch;
            // an item whose class matches none of them gets no icon set here.
            String clazz = ((Item) item).getClazz().getValue();

            if (AudioItem.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_audio);
            } else if (MusicTrack.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_audio);
            } else if (AudioBook.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_audio);
            } else if (AudioBroadcast.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_audio);
            } else if (VideoItem.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_vedio);
            } else if (Movie.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_vedio);
            } else if (VideoBroadcast.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_vedio);
            } else if (MusicVideoClip.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_vedio);
            } else if (ImageItem.CLASS.getValue().equals(clazz)) {
                // The static icon shows first, and Glide replaces it once the image at the first
                // resource's URI loads.
                helper.setImageResource(R.id.files_type, R.drawable.file_list_pic);

                Glide.with(mContext).load(item.getFirstResource().getValue())
                        .into((ImageView) helper.getView(R.id.files_type));
            } else if (Photo.CLASS.getValue().equals(clazz)) {
                helper.setImageResource(R.id.files_type, R.drawable.file_list_pic);

                Glide.with(mContext).load(item.getFirstResource().getValue())
                        .into((ImageView) helper.getView(R.id.files_type));
            }
        }
        // Registers files_layout so its clicks reach the adapter's child-click listener with the
        // row position.
        helper.addOnClickListener(R.id.files_layout);
    }
}
