/*
 * Lists goods in a RecyclerView page by page. Each row shows a thumbnail, name, coupon amount,
 * sales count, after-coupon price and a struck-through group price. setData either replaces the
 * list on page 1 or appends on later pages. It reports the exact removed and inserted ranges, so
 * only those rows rebind and animate. Money fields go through AmountUtils.centToYuan before
 * display, and a tap hands the goods id, as a string, to OnItemClickListener.
 */
package com.zentafen.tqlm.adapter.pinduoduo;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.pinduoduo.PinClassifyListBean;
import com.zentafen.tqlm.utils.AmountUtils;

import java.util.ArrayList;
import java.util.List;

public class PinClassifyListAdapter extends RecyclerView.Adapter<PinClassifyListAdapter.ViewHolder> {

    private List<PinClassifyListBean.DataBean> beanList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;

    public PinClassifyListAdapter(Context mContext){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Example: 8 items are shown and page 1 brings 10, so positions 0 to 7 are reported removed
     * and the insert below gets start 10-10=0 and count 10. For page 3, 10 items added onto 20
     * give start 30-10=20 and count 10.
     */
    public void setData(List<PinClassifyListBean.DataBean> beanList,int pageNum){

        if (pageNum == 1){
            int size = this.beanList.size();
            this.beanList.clear();
            // The old size is read before clear, because afterwards it would be 0 and no removal
            // would be reported.
            notifyItemRangeRemoved(0,size);
            this.beanList.addAll(beanList);
        }else {

            this.beanList.addAll(beanList);
        }
        // The start index is computed after the add: the new total minus the incoming count. This
        // points at the first added row in both branches.
        notifyItemRangeInserted(this.beanList.size()-beanList.size(),beanList.size());
    }
    public int getDataSize(){
        return beanList.size();
    }

    @NonNull
    @Override
    public PinClassifyListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_pinduo_search_result,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PinClassifyListAdapter.ViewHolder viewHolder, int position) {

        PinClassifyListBean.DataBean bean = beanList.get(position);
        if (bean != null){

            // Glide.clear cancels any pending load on a recycled ImageView and empties it, so a
            // previous item's thumbnail is not left behind when this item has no URL.
            if (!TextUtils.isEmpty(bean.getGoods_thumbnail_url())){

                Glide.with(mContext).load(bean.getGoods_thumbnail_url()).error(R.mipmap.default_error).into(viewHolder.goods_image);
            }else {
                Glide.clear(viewHolder.goods_image);
            }

            if (!TextUtils.isEmpty(bean.getGoods_name())){
                // The name is prefixed with the item_title_space string resource.
                viewHolder.goods_introduce.setText(mContext.getResources().getString(R.string.item_title_space) + bean.getGoods_name());
            }else {
                viewHolder.goods_introduce.setText("");
            }

            viewHolder.coupon_price.setText("¥"+ AmountUtils.centToYuan(bean.getCoupon_discount()));
            // Concatenating with an empty string turns the count into text.
            viewHolder.sales_volume.setText(""+bean.getSold_quantity());
            viewHolder.coupon_after_price.setText("券后价："+ AmountUtils.centToYuan(bean.getMin_order_price()));
            viewHolder.origin_price.setText("拼多多："+ AmountUtils.centToYuan(bean.getMin_group_price()));
            // OR-ing onto the current flags keeps the other paint flags. Applying it on every bind
            // is harmless because a reused view already has the flag.
            viewHolder.origin_price.getPaint().setFlags(viewHolder.origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // A handler is attached only when a listener is set. The id is passed as a string
            // built by concatenation.
            if (onItemClickListener != null && !TextUtils.isEmpty(bean.getGoods_id()+"")){

                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        onItemClickListener.onClick(bean.getGoods_id()+"");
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

        ImageView goods_image;
        TextView goods_introduce;
        LinearLayout receive_layout;
        TextView coupon_price;
        TextView sales_volume;
        TextView coupon_after_price;
        TextView origin_price;
        LinearLayout item_layout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            goods_image = itemView.findViewById(R.id.goods_image);
            goods_introduce = itemView.findViewById(R.id.goods_introduce);
            receive_layout = itemView.findViewById(R.id.receive_layout);
            coupon_price = itemView.findViewById(R.id.coupon_price);
            goods_image = itemView.findViewById(R.id.goods_image);
            sales_volume = itemView.findViewById(R.id.sales_volume);
            coupon_after_price = itemView.findViewById(R.id.coupon_after_price);
            origin_price = itemView.findViewById(R.id.origin_price);
            item_layout = itemView.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickListener{

        void onClick(String goodsId);
    }
}
