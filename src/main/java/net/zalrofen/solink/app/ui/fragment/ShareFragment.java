/*
 * Lists playback devices from DeviceManager, lets the user pick the current one from a dropdown
 * under the title, and browses local media through ClingManager so a chosen item can be cast to
 * that device. Browse results do not come back from the call; they arrive later as a DIDLEvent on
 * EventBus, which rebuilds objectList and the RecyclerView adapter. Tapping a container starts
 * another browse, and tapping an item starts a cast through ControlManager. The views are looked
 * up in onViewCreated, so refreshDevices and the event handler depend on it having run first.
 * Events reach the fragment only between onStart and onStop.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yanbo.lib_screen.callback.ControlCallback;
import com.yanbo.lib_screen.entity.ClingDevice;
import com.yanbo.lib_screen.event.DIDLEvent;
import com.yanbo.lib_screen.manager.ClingManager;
import com.yanbo.lib_screen.manager.ControlManager;
import com.yanbo.lib_screen.manager.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.adapter.MediasAdapter;
import net.zalrofen.solink.app.ui.dialog.SpinerPopWindow;
import net.zalrofen.solink.app.util.DialogUtil;

import org.fourthline.cling.support.model.DIDLContent;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.container.Container;
import org.fourthline.cling.support.model.item.Item;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShareFragment extends Fragment {

    LinearLayout backBtn;
    TextView mTitleView;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;

    private SpinerPopWindow<ClingDevice> mSpinerPopWindow;
    /**
     * Replaced on every DIDLEvent; the row click handler reads it by adapter position, so it must
     * stay the same list the current adapter was built from.
     */
    private List<DIDLObject> objectList;

    /**
     * Null until refreshDevices first runs; the title click handler treats null, empty and more
     * than one device differently.
     */
    private List<ClingDevice> clingDevices;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    /**
     * Takes the device list, makes its first entry the current device and builds a new dropdown
     * over the same list. With exactly one device the title and selection are set, but no arrow is
     * shown and the title click never opens the dropdown. With an empty or null list nothing
     * changes, so the title keeps its placeholder and onResume retries.
     */
    public void refreshDevices() {
        clingDevices = DeviceManager.getInstance().getClingDeviceList();
        if (clingDevices != null && clingDevices.size() > 0) {
            mTitleView.setText(clingDevices.get(0).getDevice().getDetails().getFriendlyName());
            DeviceManager.getInstance().setCurrClingDevice(clingDevices.get(0));
            // Rebuilt on each refresh so that dropdown positions index the same clingDevices list
            // the click listener reads.
            mSpinerPopWindow = new SpinerPopWindow<ClingDevice>(getActivity(), clingDevices, itemClickListener);
            if (clingDevices.size() > 1) {
                setTextImage(R.drawable.icon_down, mTitleView);
            }
            mSpinerPopWindow.setOnDismissListener(dismissListener);
        }
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.drawable.icon_down, mTitleView);
        }
    };

    /**
     * Item点击切换设备
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            // position is an index into clingDevices, the list this dropdown was built from in
            // refreshDevices.
            mSpinerPopWindow.dismiss();
            if (clingDevices != null && clingDevices.size() > 0) {
                DeviceManager.getInstance().setCurrClingDevice(clingDevices.get(position));
                setTextImage(R.drawable.icon_down, mTitleView);
                mTitleView.setText(clingDevices.get(position).getDevice().getDetails().getFriendlyName());
            }
        }
    };

    /**
     * setCompoundDrawables draws only drawables that already have bounds, so the bounds are set to
     * the drawable's minimum size first.
     */
    private void setTextImage(int resId, TextView textView) {
        Drawable drawable = getActivity().getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregister in onStop; the Cling service is started on
        // every start.
        EventBus.getDefault().register(this);
        ClingManager.getInstance().startClingService();
    }

    /**
     * Delivered on the main thread, which is why the handler can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(DIDLEvent event) {
        DIDLContent content = event.content;
        // Containers are added before items, so 2 containers and 3 items give positions 0–1 for
        // containers and 2–4 for items.
        objectList = new ArrayList<>();
        if (content.getContainers().size() > 0) {
            for (int i = 0; i < content.getContainers().size(); i++) {
                objectList.add(content.getContainers().get(i));
            }
            backBtn.setVisibility(View.GONE);
        }
        if (content.getItems().size() > 0) {
            for (int i = 0; i < content.getItems().size(); i++) {
                objectList.add(content.getItems().get(i));
            }
            // This step runs after the container step, so when a result has both containers and
            // items the back button ends up visible.
            backBtn.setVisibility(View.VISIBLE);
        }
        // A new adapter is built for each result and replaces the previous one.
        MediasAdapter adapter = new MediasAdapter(R.layout.browse_data_layout, objectList);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                DialogUtil.showProgressDialog(getActivity());
                DIDLObject object = objectList.get(i);
                if (object instanceof Container) {
                    Container c = (Container) object;
                    // The browse result arrives later as another DIDLEvent, which rebuilds the
                    // list.
                    ClingManager.getInstance().searchLocalContent(c.getId());
                } else if (object instanceof Item) {
                    Item item = (Item) object;
                    // The item is stored in ClingManager and read back from there to start the
                    // cast.
                    ClingManager.getInstance().setLocalItem(item);
                    newPlayCastLocalContent(ClingManager.getInstance().getLocalItem());
                }
                // The progress dialog is closed after a fixed 1000 ms, whether or not the browse
                // or cast has finished.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtil.exitProgressDialog();
                    }
                }, 1000);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void newPlayCastLocalContent(Item item) {
        // The state moves to TRANSITIONING before the request. The callback then sets PLAYING and
        // starts the screen-cast callback on success, or sets STOPED on error.
        ControlManager.getInstance().setState(ControlManager.CastState.TRANSITIONING);
        ControlManager.getInstance().newPlayCast(item, new ControlCallback() {
            @Override
            public void onSuccess() {
                ControlManager.getInstance().setState(ControlManager.CastState.PLAYING);
                ControlManager.getInstance().initScreenCastCallback();
            }

            @Override
            public void onError(int i, String msg) {
                ControlManager.getInstance().setState(ControlManager.CastState.STOPED);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only while the title still shows the placeholder set in onViewCreated, so a
        // device the user has already chosen is kept on resume.
        if ("选择播放设备".equals(mTitleView.getText().toString())) {
            refreshDevices();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1.设备刷新按钮
        LinearLayout refresh_devices = view.findViewById(R.id.refresh_devices);
        refresh_devices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDevices();
            }
        });

        backBtn = view.findViewById(R.id.back_);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browses container id "0", which the UPnP ContentDirectory standard uses for the
                // root.
                ClingManager.getInstance().searchLocalContent("0");
            }
        });

        mTitleView = view.findViewById(R.id.dev_name_tv);
        mTitleView.setText("选择播放设备");
        mTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With more than one device the dropdown opens at the title's width and the arrow
                // flips up; the dismiss listener sets it back down. A null list or a single device
                // does nothing, and an empty list retries the refresh.
                if(clingDevices != null && clingDevices.size() > 1) {
                    if (mSpinerPopWindow != null) {
                        mSpinerPopWindow.setWidth(mTitleView.getWidth());
                        mSpinerPopWindow.showAsDropDown(mTitleView);
                        setTextImage(R.drawable.icon_up, mTitleView);
                    }
                }else if(clingDevices != null && clingDevices.size() == 0) {
                    refreshDevices();
                }
            }
        });
        swipeRefreshLayout = view.findViewById(R.id.media_freshlayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // 刷新
                ClingManager.getInstance().searchLocalContent("0");
                // The spinner is stopped after a fixed 3000 ms rather than when results arrive.
                swipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (swipeRefreshLayout != null)
                            swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });

        // 列表
        recyclerView = view.findViewById(R.id.media_recy);
        // The layout manager is set here, before onStart registers for events, so the first
        // DIDLEvent can attach its adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 2000);
    }
}
