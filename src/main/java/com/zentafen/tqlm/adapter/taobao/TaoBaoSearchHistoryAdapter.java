/*
 * RecyclerView adapter for search history. Each row shows one entry with a text area and a delete
 * button. Both forward the entry's string to a single listener the host registers, and the host is
 * then expected to update its data and call setData again.
 */
package com.zentafen.tqlm.adapter.taobao;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentafen.tqlm.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 搜索历史记录
 */
public class TaoBaoSearchHistoryAdapter extends RecyclerView.Adapter<TaoBaoSearchHistoryAdapter.ViewHolder> {
    /**
     * Starts as an empty list so getItemCount and binding work before setData is called.
     */
    private List<String> historyList = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * May be null. Clicks are ignored until a listener is set.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void click(String content);

        void delete(String content);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TaoBaoSearchHistoryAdapter(Context mContext) {
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Copies the set into a new list, so row order is the set's iteration order and duplicates
     * cannot occur. A null set would throw here.
     */
    public void setData(Set<String> historySet) {
        historyList = new ArrayList<>(historySet);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_search_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Captured as final so the click handlers below report the string bound at this moment,
        // even after the holder is recycled and rebound.
        final String content = historyList.get(i);
        viewHolder.history_text.setText(content);
        // Listeners are set again on every bind, replacing those from the holder's previous item.
        viewHolder.history_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.click(content);
                }
            }
        });
        viewHolder.delete_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.delete(content);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Caches the two TextViews of a row so binding does not search the view tree each time.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView history_text, delete_text;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            history_text = (TextView) itemView.findViewById(R.id.history_text);
            delete_text = (TextView) itemView.findViewById(R.id.delete_text);
        }
    }
}
