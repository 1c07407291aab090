package com.mivarex.search.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The tags of a TagFlowLayout. After changing the data, call notifyDataChanged so the layout
 * rebuilds its views.
 */
public abstract class TagAdapter<T> {
    private final List<T> mTagDatas = new ArrayList<>();
    private OnDataChangedListener mOnDataChangedListener;

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    /**
     * Replaces the data with a copy of list; null leaves it empty.
     */
    @SuppressWarnings("unchecked")
    public void updateNewData(List<?> list) {
        mTagDatas.clear();
        if (list != null) {
            mTagDatas.addAll((List<T>) list);
        }
    }

    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
