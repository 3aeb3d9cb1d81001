/*
 * Two-level menu attached to an anchor view: the map's keys fill the left list, and picking one
 * fills the right list with that key's values. Choosing a right entry reports the checked left key
 * and the chosen value to the listener, then dismisses. onCreate finds both lists before wiring
 * them, and the first key is clicked in code so the right list starts filled.
 */
package net.zalrofen.solink.app.ui.dialog;

import android.content.Context;
import android.widget.ListView;

import com.lxj.xpopup.core.AttachPopupView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.adapter.VideoMenuAdapter;

/**
 * Desc: 视频菜单
 */
public class VideoMenuPopup extends AttachPopupView {

    private Context context; // 上下文
    private OnVideoMenuItemClickListener onVideoMenuItemClickListener; // 视频菜单选择监听器

    private ListView main;
    private ListView sub;

    /**
     * The left list follows this map's key iteration order, so an ordered map gives a fixed menu
     * order.
     */
    private Map<String, List<String>> map;

    public VideoMenuPopup(Context context, Map<String, List<String>> map) {
        super(context);
        this.context = context;
        this.map = map;
    }

    public void setOnVideoMenuItemClickListener(OnVideoMenuItemClickListener listener) {
        this.onVideoMenuItemClickListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_video_menu_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        initView();
        initData();
    }

    private void initView() {
        main = findViewById(R.id.main);
        sub = findViewById(R.id.sub);
    }

    private void initData() {
        List<String> mainData = new ArrayList<>(map.keySet());
        main.setAdapter(new VideoMenuAdapter(context, mainData));
        main.setOnItemClickListener((parent, view, position, id) -> {
            // Each left click replaces the right list's adapter with a new one for that key.
            sub.setAdapter(new VideoMenuAdapter(context, map.get(mainData.get(position))));
        });


        sub.setOnItemClickListener((parent, view, position, id) -> {
            if (onVideoMenuItemClickListener != null) {
                // The left key comes from the left list's checked position, not from this click,
                // so it depends on that list marking its selection.
                onVideoMenuItemClickListener.onSubItemClick(mainData.get(main.getCheckedItemPosition()), (String) sub.getAdapter().getItem(position));
            }
            dismiss();
        });

        // 自动选择第一项
        if (!mainData.isEmpty()) {
            // Simulates a click on row 0 so the right list shows the first key's values; skipped
            // when the map is empty.
            main.performItemClick(main.getChildAt(0), 0, main.getAdapter().getItemId(0));
        }
    }

    public interface OnVideoMenuItemClickListener {
        void onSubItemClick(String mainItem, String subItem);
    }
}
