/*
 * ListView adapter that shows each hot-search tag string in one row. The data is replaced as a
 * whole through setData, which also redraws the list.
 */
package com.zentafen.tqlm.adapter.taobao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentafen.tqlm.R;

import java.util.List;

/**
 * 热门搜索标签
 */
public class TaoBaoHotSearchAdapter extends BaseAdapter {

    private List<String> tagList;
    private LayoutInflater inflater;

    public TaoBaoHotSearchAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    public void setData(List<String> tagList) {
        this.tagList = tagList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows until setData supplies a list, so the adapter can be attached before
        // data arrives.
        return tagList == null ? 0 : tagList.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes setData has already run, since the list is read without a null check.
        return tagList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only its text is rewritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_search, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.hot_search_text)).setText(tagList.get(position));
        return convertView;
    }
}
