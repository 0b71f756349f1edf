/*
 * Holds the items behind a flow of tag views and asks subclasses to build one view per item. A
 * null list becomes an empty one, so getCount returns zero.
 */
package com.braletia.chatinput.tagflow;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式标签的数据和视图: 子类为每个数据项建一个视图.
 */
public abstract class TagAdapter<T> {

    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
