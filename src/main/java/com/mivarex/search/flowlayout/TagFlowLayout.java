/*
 * Turns a TagAdapter's items into child views of a FlowLayout and forwards taps and long presses
 * with each item's position. setAdapter makes this layout the adapter's single change listener and
 * builds the views. Each later notifyDataChanged rebuilds all of them from scratch. The click
 * listeners are read only when an event fires, so they can be set before or after the adapter.
 */
package com.mivarex.search.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of the views its TagAdapter makes, rebuilt whenever the adapter's data changes.
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {
    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnTagLongClickListener mOnTagLongClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null adapter throws here. A second layout given the same adapter takes over its one
     * listener slot, and this layout then stops rebuilding.
     */
    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        rebuildTagViews();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public void setOnTagLongClickListener(OnTagLongClickListener onTagLongClickListener) {
        mOnTagLongClickListener = onTagLongClickListener;
    }

    @Override
    public void onChanged() {
        rebuildTagViews();
    }

    @SuppressWarnings("unchecked")
    private void rebuildTagViews() {
        // Every view is removed before the new ones are added, so views are never reused, and
        // child positions always match the adapter's current order.
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            // A final copy of the loop index, captured by the listeners below.
            final int position = i;
            View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The boolean the listener returns is ignored.
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // With no long-click listener, returning false lets the press continue to
                    // normal tap handling.
                    if (mOnTagLongClickListener == null) {
                        return false;
                    }
                    // The long press is consumed whatever the listener returns, so no tap
                    // follows it.
                    mOnTagLongClickListener.onTagLongClick(v, position, TagFlowLayout.this);
                    return true;
                }
            });
            addView(tagView);
        }
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnTagLongClickListener {
        boolean onTagLongClick(View view, int position, FlowLayout parent);
    }
}
