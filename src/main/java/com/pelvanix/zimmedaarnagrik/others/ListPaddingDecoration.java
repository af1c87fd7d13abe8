/*
 * Spaces RecyclerView grid cells evenly. Each cell gets a share of padding on its left and its
 * right, so every gap between columns and both outer edges have the same width.
 */
package com.pelvanix.zimmedaarnagrik.others;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around and between the cells of a grid with spanCount columns.
 */
public class ListPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;
    private final int spanCount;

    public ListPaddingDecoration(int padding, int spanCount) {
        this.padding = padding;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // Example with padding 12 and spanCount 3: column 0 gets 12 left and 4 right, column 1
        // gets 8 and 8, column 2 gets 4 and 12. Each inner gap is 4+8=12.
        outRect.left = padding - column * padding / spanCount;
        outRect.right = (column + 1) * padding / spanCount;
        // Only the first row gets top padding. Every row gets bottom padding, so rows are also one
        // padding apart.
        if (position < spanCount) outRect.top = padding;
        outRect.bottom = padding;
    }
}
