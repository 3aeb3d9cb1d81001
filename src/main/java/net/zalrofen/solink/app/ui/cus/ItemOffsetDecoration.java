/*
 * Adds gaps around grid items in a RecyclerView. Each outer column gets the full spacing on its
 * outer side and half on its inner side, middle columns get half on both sides, and every row
 * after the first gets three times the spacing above it.
 */
package net.zalrofen.solink.app.ui.cus;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public ItemOffsetDecoration(int spacing) {
        this.spacing = spacing;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // 整个Grid 列数
        int totalSpanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        // 所有item 的数量
        int mCount = parent.getAdapter().getItemCount();
        // 当前item的 列数
        int currentSpanCount = position % totalSpanCount;

        // Example with spacing 10 and 3 columns: position 4 is column 1, giving left 5, top 30 and
        // right 5, while position 0 gives left 10, top 0 and right 5.
        int topOffset = position >= totalSpanCount ? spacing * 3 : 0;

        int left = 0;
        int right = 0;
        if (currentSpanCount == 0) {  //第一列
            left = spacing;
            right = left / 2;
        } else if (currentSpanCount == totalSpanCount - 1) { //最后一列
            right = spacing;
            left = right / 2;
        } else {
            left = spacing / 2;
            right = spacing / 2;
        }
        outRect.set(left, topOffset, right, 0);

    }
}
