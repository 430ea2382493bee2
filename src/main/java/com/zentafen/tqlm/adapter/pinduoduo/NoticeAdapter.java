/*
 * Shows a paged list of notices (title, content and time) in a RecyclerView and passes the html
 * field of a tapped notice to a listener. setData takes one page at a time. Page number 1 empties
 * the list first, and any other number appends to it. Either way the whole list is redrawn.
 * getDataSize reports how many notices are currently held. A row whose notice has no html, or that
 * is bound while no listener is set, has its click handler removed.
 */
package com.zentafen.tqlm.adapter.pinduoduo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {

    private List<NoticeBean.DataBean> beanList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    private LayoutInflater inflater;
    public NoticeAdapter(Context context){
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Example: page 1 with 10 items and then page 2 with 10 items leaves 20 held, and a later call
     * with page 1 and 5 items leaves 5. Any pageNum other than 1, including 0, appends.
     */
    public void setData(List<NoticeBean.DataBean> beanList, int pageNum){

        if (pageNum == 1) {
            this.beanList.clear();
        }
        this.beanList.addAll(beanList);
        // A whole-list refresh covers both cases, since page 1 can shrink the list as well as grow
        // it.
        notifyDataSetChanged();
    }

    public int getDataSize(){
        return beanList.size();
    }
    @NonNull
    @Override
    public NoticeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_notice,parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeAdapter.ViewHolder viewHolder, int i) {

        NoticeBean.DataBean bean = beanList.get(i);
        if (bean != null){
            // Each field falls back to an empty string so that a recycled row never keeps the text
            // of a previous notice.
            if (!TextUtils.isEmpty(bean.getTitle())){
                viewHolder.notice_title.setText(bean.getTitle());
            }else {
                viewHolder.notice_title.setText("");
            }
            if (!TextUtils.isEmpty(bean.getContent())){
                viewHolder.notice_content.setText(bean.getContent());
            }else {
                viewHolder.notice_content.setText("");
            }
            if (!TextUtils.isEmpty(bean.getTime())){
                viewHolder.notice_time.setText(bean.getTime());
            }else {
                viewHolder.notice_time.setText("");
            }
            // A row is clickable only when there is html to hand over and a listener to receive
            // it.
            if (!TextUtils.isEmpty(bean.getHtml()) && onItemClickListener != null){

                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClickListener.click(bean.getHtml());
                    }
                });
            }else {
                // Clearing is needed because a recycled holder may still carry the handler of an
                // earlier notice that had html.
                viewHolder.item_layout.setOnClickListener(null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView notice_title;
        TextView notice_content;
        TextView notice_time;
        LinearLayout item_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            notice_title = itemView.findViewById(R.id.notice_title);
            notice_content = itemView.findViewById(R.id.notice_content);
            notice_time = itemView.findViewById(R.id.notice_time);
            item_layout = itemView.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickListener{

        void click(String html);
    }
}
