/*
 * Holds only the item-click callback type, which receives the adapter, the clicked view and the
 * item position.
 */
package com.quaralia.ui.widget.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks of a RecyclerView adapter.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView.Adapter adapter, View view, int position);
    }
}
