/*
 * Drives a single-choice list of top-level classify entries for a RecyclerView. Callers pass a
 * list and a starting index to setData, which copies the entries into the adapter's own list and
 * then calls setSelect. setSelect clears the select flag on every entry, sets it on the given
 * index and redraws all rows. onBindViewHolder shows each name plus a marker view on the selected
 * entry, and reports taps by position through OnItemClickListener. The listener is only read while
 * rows are bound, so it must be set before data arrives to take effect.
 */
package com.zentafen.tqlm.adapter.pinduoduo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.pinduoduo.PinClassifyBean;

import java.util.ArrayList;
import java.util.List;

public class FirstMenuAdapter extends RecyclerView.Adapter<FirstMenuAdapter.ViewHolder> {

    /**
     * Owned list that is never reassigned; setData replaces its contents instead of keeping the
     * caller's list object.
     */
    private List<PinClassifyBean.DataBean> beanList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;

    public FirstMenuAdapter(Context mContext){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<PinClassifyBean.DataBean> beanList,int position){

        this.beanList.clear();
        this.beanList.addAll(beanList);
        setSelect(position);
    }

    /**
     * position must index an existing entry, because an empty list or an out-of-range index makes
     * the final get throw IndexOutOfBoundsException. The flags are stored on the bean objects
     * themselves, so the caller's beans change as well.
     */
    public void setSelect(int position){

        int size = beanList.size();
        for (int i = 0 ; i < size; i++){

            beanList.get(i).setSelect(false);
        }

        beanList.get(position).setSelect(true);
        // A full refresh is used because two rows change appearance: the one that loses the mark
        // and the one that gains it.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FirstMenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_first_menu,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull FirstMenuAdapter.ViewHolder viewHolder, int position) {

        PinClassifyBean.DataBean bean = beanList.get(position);
        if (bean != null){
            if (!TextUtils.isEmpty(bean.getName())){
                viewHolder.first_title_text.setText(bean.getName());
            }else {
                viewHolder.first_title_text.setText("");
            }
            // Both branches set visibility explicitly because holders are recycled. GONE, unlike
            // INVISIBLE, lets unselected rows take no space for the marker.
            if (bean.isSelect()){

                viewHolder.select_view.setVisibility(View.VISIBLE);
            }else {

                viewHolder.select_view.setVisibility(View.GONE);
            }
            if (onItemClickListener != null){
                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Reports the position given at bind time. Since setSelect redraws every
                        // row, each row is bound again and its handler is refreshed after a
                        // selection.
                        onItemClickListener.click(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView first_title_text;
        View select_view;
        RelativeLayout item_layout;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            first_title_text = itemView.findViewById(R.id.first_title_text);
            select_view = itemView.findViewById(R.id.select_view);
            item_layout = itemView.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickListener{

        void click(int position);
    }
}
