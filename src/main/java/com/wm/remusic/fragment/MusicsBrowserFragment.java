/*
 * Shows a Volumio library browser as a scrolling list. When the view is created, the fragment
 * registers itself as Volumio2Service's response listener and, if connected, requests the library
 * root. Each JSON browse response is parsed with Gson: the previous URI is stored and the first
 * list's items go to the adapter on the UI thread, with folder_pre shown only when a previous URI
 * exists. A click on an item browses deeper, plays a cue entry, or queues the whole list from the
 * clicked index, while folder_pre browses the stored previous URI. The item list and preUri are
 * static, so every instance shares them.
 */
package com.wm.remusic.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.wm.remusic.R;
import com.wm.remusic.adapter.VolumBrowseAdapter;
import com.wm.remusic.volumio.BrowseResponseListener;
import com.wm.remusic.volumio.Volumio2Service;
import net.zalrofen.solink.app.volumio.bean.BrowseBean;
import net.zalrofen.solink.app.volumio.bean.PlayItemListBean;

import java.util.ArrayList;
import java.util.List;

public class MusicsBrowserFragment extends Fragment implements BrowseResponseListener,
        VolumBrowseAdapter.OnRecyclerViewItemClickListener {
    protected RecyclerView mRecyclerView;
    protected VolumBrowseAdapter mAdapter;
    /**
     * Static, so a recreated fragment seeds its adapter with the last list shown. onItemClick
     * indexes into this list by adapter position, so it must hold the same items the adapter
     * displays.
     */
    private static List<BrowseBean.NavigationBean.ListsBean.ItemsBean> mitemsBeans = new ArrayList<>();

    /**
     * Taken from each response's previous entry, empty when the response carries none.
     */
    private static String preUri = "";

    RelativeLayout folder_pre;

    /**
     * Posting to mRecyclerView runs the view and adapter updates on the UI thread, whichever
     * thread delivers the response. It requires that onCreateView has already set mRecyclerView,
     * folder_pre and mAdapter.
     */
    public void setData(final String uri, final List<BrowseBean.NavigationBean.ListsBean.ItemsBean> list) {
        Log.e("MusicsBrowserFragment", "musicsBrowse" + list.size());
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(preUri)) {
                    folder_pre.setVisibility(View.VISIBLE);
                } else {
                    folder_pre.setVisibility(View.GONE);
                }
                // Replaced in the same runnable as the adapter update, so click lookups and the
                // displayed rows change together.
                mitemsBeans = list;
                mAdapter.setData(list);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = (FrameLayout) inflater.inflate(R.layout.fragment_music_browser, container, false);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        folder_pre = (RelativeLayout) root.findViewById(R.id.folder_pre);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Starts from the shared static list, so the last browsed folder reappears before any new
        // response arrives.
        mAdapter = new VolumBrowseAdapter(getActivity(), mitemsBeans);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        folder_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browses the stored previous URI with an empty second argument.
                Volumio2Service.browseSource(preUri, "");
            }
        });
        // The listener is registered before the request so the response reaches this fragment.
        // When not connected, no initial browse is made here.
        Volumio2Service.setResponseListener(this);
        if (Volumio2Service.isConnected()) {
            Volumio2Service.browseLibrary();
        }
        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    private static List<BrowseBean.NavigationBean.ListsBean.ItemsBean> mitemsBeans2;

    @Override
    public void onResume() {
        super.onResume();
        // mAdapter is null until onCreateView has run.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void browseLibrary(String jsonResponse) {
        try {
            // Any failure is caught below and leaves the shown list unchanged. That covers
            // malformed JSON, a missing navigation object, and an empty lists array at the get(0)
            // call.
            BrowseBean browseBean = new Gson().fromJson(jsonResponse, BrowseBean.class);
            List<BrowseBean.NavigationBean.ListsBean.ItemsBean> itemsBeans = new ArrayList<>();//空
            if (browseBean != null) {
                if (browseBean.getNavigation() != null && browseBean.getNavigation().getPrev() != null) {
                    preUri = browseBean.getNavigation().getPrev().getUri();
                } else {
                    preUri = "";
                }
                itemsBeans = browseBean.getNavigation().getLists().get(0).getItems();
                Log.e("browseresponse", " prevUri=" + preUri + " itemsbeans=" + itemsBeans.size());
            }
            // An empty item list leaves the displayed rows as they were.
            if (itemsBeans.size() > 0) {
                setData(preUri, itemsBeans);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("exception", "e" + e.getMessage());
        }
    }

    @Override
    public void onItemClick(View view, String path) {//即item view
        Log.e("onItemClick", "onItemClick==========");
        // The row position comes from the clicked view. For example, clicking the third row gives
        // 2, which selects mitemsBeans.get(2).
        int position = mRecyclerView.getLayoutManager().getPosition(view);
        if ("playlist".equals(mitemsBeans.get(position).getType()) || "folder".equals(mitemsBeans.get(position).getType()) || "remdisk".equals(mitemsBeans.get(position).getType()) || "cuefile".equals(mitemsBeans.get(position).getType())) {
            // Container types open a new level, passing the current previous URI along.
            Volumio2Service.browseSource(mitemsBeans.get(position).getUri(), preUri);
        }  else if ("cuesong".equals(mitemsBeans.get(position).getType())) {
            Volumio2Service.addPlayCue(mitemsBeans.get(position).getUri(), 0, mitemsBeans.get(position).getService());
        }
        else {
            // Sends the clicked index with the full list. Clicking row 4 of 10 songs sends index 4
            // and all 10 items.
            PlayItemListBean postQueueMusic = new PlayItemListBean();
            postQueueMusic.setIndex(position);
            postQueueMusic.setItem(mitemsBeans.get(position));
            postQueueMusic.setList(mitemsBeans);
            Volumio2Service.playItemList(postQueueMusic);
        }
    }
}
