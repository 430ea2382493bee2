/*
 * Shows a category menu in which each RecyclerView row holds a grid of sub-categories. setData
 * swaps in the whole list of top-level entries. Binding a row builds a fresh GridAdapter over that
 * entry's cat_ids. Each grid cell loads its icon and name and, when an OnItemClickListener is set,
 * reports the sub-category's name and cid on a tap.
 */
package com.zentafen.tqlm.adapter.pinduoduo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.pinduoduo.PinClassifyBean;
import com.zentafen.tqlm.views.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class SecondMenuAdapter extends RecyclerView.Adapter<SecondMenuAdapter.ViewHolder> {
    private List<PinClassifyBean.DataBean> beanList = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    private GridAdapter gridAdapter;
    private OnItemClickListener onItemClickListener;

    public SecondMenuAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Keeps the caller's list object and redraws everything, since the whole list is swapped
     * rather than changed by range. The list must be non-null because getItemCount reads its size.
     */
    public void setData(List<PinClassifyBean.DataBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_second_menu, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        final PinClassifyBean.DataBean bean = beanList.get(i);
        if (bean != null) {
            // Each bind makes a new grid adapter for that row's cat_ids; the gridAdapter field
            // ends up holding only the one for the most recently bound row.
            gridAdapter = new GridAdapter(bean.getCat_ids());
            viewHolder.my_gridView.setAdapter(gridAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        MyGridView my_gridView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            my_gridView = itemView.findViewById(R.id.my_gridView);
        }
    }

    /**
     * As an inner class it shares the outer inflater, mContext and onItemClickListener.
     */
    class GridAdapter extends BaseAdapter {
        private List<PinClassifyBean.DataBean.CatIdsBean> beans = new ArrayList<>();

        /**
         * The given list replaces the initial empty one and must be non-null, since getCount reads
         * its size.
         */
        public GridAdapter(List<PinClassifyBean.DataBean.CatIdsBean> beans) {
            this.beans = beans;
        }

        @Override
        public int getCount() {
            return beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard convertView reuse: a fresh cell is inflated and its views are cached in the
            // tag, while a reused cell gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_second_menu_grid, parent, false);
                holder.grid_image = (ImageView) convertView.findViewById(R.id.grid_image);
                holder.grid_text = (TextView) convertView.findViewById(R.id.grid_text);
                holder.grid_layout = convertView.findViewById(R.id.grid_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final PinClassifyBean.DataBean.CatIdsBean bean = beans.get(position);
            if (bean != null) {
                // An empty icon URL clears the image so a reused cell does not keep an old icon;
                // an empty name likewise blanks the text.
                if (!TextUtils.isEmpty(bean.getUrl())) {
                    Glide.with(mContext)
                            .load(bean.getUrl())
                            .error(R.mipmap.default_error)
                            .into(holder.grid_image);
                } else {
                    Glide.clear(holder.grid_image);
                }
                if (!TextUtils.isEmpty(bean.getName())) {
                    holder.grid_text.setText(bean.getName());
                } else {
                    holder.grid_text.setText("");
                }
                // The listener is checked when the cell is built or rebound, so one set afterwards
                // reaches existing cells only after the grid is redrawn.
                if (onItemClickListener != null){
                    holder.grid_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cid is turned into a string by concatenation and passed on
                            // together with the name.
                            onItemClickListener.click(bean.getName(),bean.getCid()+"");
                        }
                    });
                }
            }
            return convertView;
        }

        /**
         * Inside GridAdapter this nested class hides the outer ViewHolder, so ViewHolder in
         * getView refers to this plain holder.
         */
        class ViewHolder {
            ImageView grid_image;
            TextView grid_text;
            LinearLayout grid_layout;
        }
    }

    /**
     * Receives the tapped sub-category's name and its cid as a string.
     */
    public interface OnItemClickListener {
        void click(String title, String cid);
    }
}
