/*
 * Backs a ListView with a caller's list held by reference, so count and items always reflect the
 * list's current contents and callers only notify after editing it. getView recycles rows. It
 * inflates the layout only when convertView is null and otherwise takes the holder from the tag.
 * It then records the position and passes holder and item to bindView.
 */
package com.tallavel.voicechanger;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter over one row layout. Subclasses fill a row in bindView through the ViewHolder,
 * which caches the row's views and is kept in the row's tag.
 */
public abstract class MyAdapter<T> extends BaseAdapter {
    private ArrayList<T> mData;
    private int mLayoutRes;

    public MyAdapter(ArrayList<T> mData, int mLayoutRes) {
        this.mData = mData;
        this.mLayoutRes = mLayoutRes;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the row itself; the parent is passed
            // so the layout's params resolve against it.
            convertView = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind because a recycled holder may last have shown a different position.
        holder.position = position;
        bindView(holder, getItem(position));
        return convertView;
    }

    public abstract void bindView(ViewHolder holder, T obj);

    public static class ViewHolder {
        private SparseArray<View> mViews = new SparseArray<View>();
        private View item;
        private int position;

        ViewHolder(View item) {
            this.item = item;
        }

        // Finds a view of the row once, then serves it from the cache.
        private View getView(int id) {
            // The cache belongs to one row view, so each id is looked up once per inflated row
            // rather than on every bind.
            View view = mViews.get(id);
            if (view == null) {
                view = item.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }

        public void setText(int id, CharSequence text) {
            ((TextView) getView(id)).setText(text);
        }

        public void setImageResource(int id, int resId) {
            ((ImageView) getView(id)).setImageResource(resId);
        }

        public void setVisibility(int id, int visibility) {
            getView(id).setVisibility(visibility);
        }

        public int getItemPosition() {
            return position;
        }
    }
}
