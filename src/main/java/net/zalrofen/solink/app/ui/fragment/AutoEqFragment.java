/*
 * Lets the user pick one of three equalizer modes (fixed, parametric, graphic) and copy the shown
 * list text to the clipboard. onCreateView inflates the layout once and keeps it in a field;
 * initViews then binds the widgets and restores the saved mode, and initEvent wires the click
 * handlers. The chosen mode is held in curEqType and in sharePre under share_pre_auto_eq_type.
 * BaseFragment creates sharePre in onCreate, which runs before onCreateView, so the preference is
 * ready when initViews reads it. Each mode click sets the field, swaps the three check icons and
 * writes the value back.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.ui.listener.FastClickListener;
import net.zalrofen.solink.app.util.ToastUtil;

public class AutoEqFragment extends BaseFragment {

    //声明视图
    private View view;
    private LinearLayout llBack, llCopy;
    private FrameLayout flFixedEq, flParametricEq, flGraphicEq;
    private ImageView ivFixedEq, ivParametricEq, ivGraphicEq;
    private RecyclerView rvList;
    private TextView tvListContent;

    //声明变量
    private int curEqType = 0; //当前的均衡器方式  0 固定  1 参数  2图形

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only on the first call. Later calls reuse it, so widget state and
        // listeners survive the fragment being shown again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_auto_eq, container, false);
            initViews(view);
            initEvent();
        }
        // A cached view may still be attached to the container from an earlier call. Android
        // throws IllegalStateException when a view that already has a parent is added again, so it
        // is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initViews(View view) {
        llBack = view.findViewById(R.id.ll_back);
        llCopy = view.findViewById(R.id.ll_copy);
        flFixedEq = view.findViewById(R.id.fl_fixed_eq);
        flParametricEq = view.findViewById(R.id.fl_parametric_eq);
        flGraphicEq = view.findViewById(R.id.fl_graphic_eq);
        ivFixedEq = view.findViewById(R.id.iv_fixed_eq);
        ivParametricEq = view.findViewById(R.id.iv_parametric_eq);
        ivGraphicEq = view.findViewById(R.id.iv_graphic_eq);
        tvListContent = view.findViewById(R.id.tv_list_content);
        rvList = view.findViewById(R.id.rv_list);

        //显示均衡器的方式
        curEqType = sharePre.getInt("share_pre_auto_eq_type", 0);
        if (curEqType == 0) {
            ivFixedEq.setImageResource(R.drawable.icon_eq_checked);
            ivParametricEq.setImageResource(R.drawable.icon_eq_uncheck);
            ivGraphicEq.setImageResource(R.drawable.icon_eq_uncheck);
        } else if (curEqType == 1) {
            ivFixedEq.setImageResource(R.drawable.icon_eq_uncheck);
            ivParametricEq.setImageResource(R.drawable.icon_eq_checked);
            ivGraphicEq.setImageResource(R.drawable.icon_eq_uncheck);
        } else {
            ivFixedEq.setImageResource(R.drawable.icon_eq_uncheck);
            ivParametricEq.setImageResource(R.drawable.icon_eq_uncheck);
            ivGraphicEq.setImageResource(R.drawable.icon_eq_checked);
        }
    }

    private void initEvent() {

        //返回
        llBack.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Returns to the previous entry on the parent fragment manager's back stack.
                getParentFragmentManager().popBackStack();
            }
        });

        //复制
        llCopy.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                //获取剪贴板管理器
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("eq_text", tvListContent.getText());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);

                ToastUtil.showShort(getContext(), "已复制到剪切板");
            }
        });

        //固定均衡
        flFixedEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                // Exactly one icon is checked at a time. The three mode handlers differ only in
                // the index they store and in which icon gets icon_eq_checked.
                curEqType = 0;
                ivFixedEq.setImageResource(R.drawable.icon_eq_checked);
                ivParametricEq.setImageResource(R.drawable.icon_eq_uncheck);
                ivGraphicEq.setImageResource(R.drawable.icon_eq_uncheck);

                //保存选择的均衡器方式
                sharePre.edit().putInt("share_pre_auto_eq_type", curEqType).apply();
            }
        });

        //参数均衡
        flParametricEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                curEqType = 1;
                ivFixedEq.setImageResource(R.drawable.icon_eq_uncheck);
                ivParametricEq.setImageResource(R.drawable.icon_eq_checked);
                ivGraphicEq.setImageResource(R.drawable.icon_eq_uncheck);

                //保存选择的均衡器方式
                sharePre.edit().putInt("share_pre_auto_eq_type", curEqType).apply();
            }
        });

        //图形均衡
        flGraphicEq.setOnClickListener(new FastClickListener() {
            @Override
            protected void onFastClick(View v) {
                curEqType = 2;
                ivFixedEq.setImageResource(R.drawable.icon_eq_uncheck);
                ivParametricEq.setImageResource(R.drawable.icon_eq_uncheck);
                ivGraphicEq.setImageResource(R.drawable.icon_eq_checked);

                //保存选择的均衡器方式
                sharePre.edit().putInt("share_pre_auto_eq_type", curEqType).apply();
            }
        });
    }

}
