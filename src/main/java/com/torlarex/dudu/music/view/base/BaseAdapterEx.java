package com.torlarex.dudu.music.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * BaseAdapter over a list of items. The list is live: getItems() returns it itself, so callers may
 * sort it in place. Changes are shown after notifyDataSetChanged().
 */
public abstract class BaseAdapterEx<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<>();
    protected LayoutInflater inflate;

    public BaseAdapterEx(Context context) {
        inflate = LayoutInflater.from(context);
    }

    public void addItems(Collection<? extends T> list) {
        items.addAll(list);
    }

    public void clear() {
        items.clear();
    }

    public List<T> getItems() {
        return items;
    }

    public void remove(List<T> list) {
        items.removeAll(list);
    }

    public void remove(int position) {
        items.remove(position);
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
