/*
 * Decides whether a RecyclerView's content still extends past its visible area, by comparing the
 * last visible adapter position with the item count and, when the last item is on screen, that
 * item's bottom edge with the padded bottom of the view.
 */
package com.syrevio.materialdialogs.util;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevio.materialdialogs.MaterialDialog;

public class RecyclerUtil {

    public static boolean isRecyclerView(View view) {
        return view instanceof RecyclerView;
    }

    /**
     * The view must already be a RecyclerView with an adapter set, as isRecyclerView checks.
     */
    public static boolean canRecyclerViewScroll(View view) {
        RecyclerView recyclerView = (RecyclerView) view;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int adapterItemCount = recyclerView.getAdapter().getItemCount();

        int lastVisibleItemPosition;

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            // Any other layout manager has no method for the last visible position, so it is
            // rejected.
            throw new MaterialDialog.NotImplementedException(
                    "Material Dialogs currently only supports LinearLayoutManager and GridLayoutManager. Please report any new layout managers.");
        }

        // No visible item, for example an empty adapter, counts as not scrollable.
        if (lastVisibleItemPosition == RecyclerView.NO_POSITION) {
            return false;
        }

        // With 10 items and position 9 visible, this is false, so the answer rests on whether the
        // last child's bottom still sits below the padded bottom edge.
        boolean hasNotScrolledToLastItem = lastVisibleItemPosition != adapterItemCount - 1;
        // The last child is only inspected when the last item is already visible
        return hasNotScrolledToLastItem
                || recyclerView.getChildAt(recyclerView.getChildCount() - 1).getBottom() > recyclerView.getHeight() - recyclerView.getPaddingBottom();
    }
}
