/*
 * Adds space after list items and paints the drawable into that space. getItemOffsets reserves the
 * drawable's intrinsic width or height after each item except the last. onDraw places the drawable
 * in exactly that gap for each attached child. Both methods use the same size and the same skip
 * rule, so a change to one must be made in the other.
 */
package com.syvitro.theme.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the drawable between the items of a list: after each item but the last, to its right in
 * a HORIZONTAL (0) list and below it in a VERTICAL (1) one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Compared with LinearLayoutManager.HORIZONTAL; any other value is drawn as a vertical list.
     */
    private final int mOrientation;
    private final Drawable mDivider;

    public DividerItemDecoration(Context context, int orientation, Drawable divider) {
        mOrientation = orientation;
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Position is NO_POSITION for a view that is being removed; with an item count of 5,
        // positions 0 to 3 get a divider and 4 does not.
        if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
            outRect.setEmpty();
        } else if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        } else {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The margin and translation make the divider follow the child while it animates,
                // e.g. right 200, margin 8 and translationX 12.4 put left at 220.
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(), left + mDivider.getIntrinsicWidth(),
                        parent.getHeight() - parent.getPaddingBottom());
            } else {
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Vertical dividers span the list's width between its left and right paddings.
                mDivider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                        top + mDivider.getIntrinsicHeight());
            }
            mDivider.draw(canvas);
        }
    }
}
