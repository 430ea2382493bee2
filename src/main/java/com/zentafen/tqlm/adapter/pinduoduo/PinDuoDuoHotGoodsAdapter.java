/*
 * Feeds a RecyclerView of product cards that can be shown as a grid or as a list. Callers push
 * pages of products through setData, which replaces the rows on page 1 and appends them on later
 * pages, and it sends matching range notifications. switchStyle sets isTable, which
 * getItemViewType reads so onCreateViewHolder can pick one of two item layouts. onBindViewHolder
 * fills the image, title and price labels and passes taps to the OnItemClickListener with the
 * product's id as a string.
 */
package com.zentafen.tqlm.adapter.pinduoduo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.pinduoduo.PinDuoDuoIndexBean;
import com.zentafen.tqlm.utils.AmountUtils;

import java.util.List;

public class PinDuoDuoHotGoodsAdapter extends RecyclerView.Adapter<PinDuoDuoHotGoodsAdapter.ViewHolder> {
    /**
     * Null until the first setData call, which keeps the caller's list object itself, so later
     * clears and appends act on that same list.
     */
    private List<PinDuoDuoIndexBean.DataBean.ProductListBean> beanList;
    private LayoutInflater inflater;
    private Context mContext;
    private boolean isTable = true;//true表格，false列表
    /**
     * View type ids: TYPE_1 selects the grid-cell layout and TYPE_2 the list-row layout.
     */
    private int TYPE_1 = 1;
    private int TYPE_2 = 2;
    private OnItemClickListener onItemClickListener;

    public PinDuoDuoHotGoodsAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClick(String goods_id);
    }

    /**
     * Precondition: beanList must be non-null, since its size is read for the notification. Page
     * 1, or any page while nothing is stored yet, replaces the contents; every other page appends.
     */
    public void setData(List<PinDuoDuoIndexBean.DataBean.ProductListBean> beanList, int pageNum) {
        if (pageNum == 1 || this.beanList == null) {
            if (this.beanList == null) {//如果还没有数据
                this.beanList = beanList;
            } else {
                // The size is read before clear() so the removal notice covers every old row; for
                // example, 10 old rows give notifyItemRangeRemoved(0, 10) before the new ones are
                // added.
                int size = this.beanList.size();
                this.beanList.clear();
                notifyItemRangeRemoved(0, size);
                this.beanList.addAll(beanList);
            }
        } else {
            this.beanList.addAll(beanList);
        }
        // The new block starts at the total minus the added count. Replacing with 20 items inserts
        // at 0 for 20, while appending 10 to 20 existing rows makes 30 and inserts at 20 for 10.
        notifyItemRangeInserted(this.beanList.size() - beanList.size(), beanList.size());
    }

    /**
     * Only stores the flag and sends no notification, so rows already bound keep their layout
     * until the caller refreshes the adapter.
     */
    public void switchStyle(boolean isTable) {
        this.isTable = isTable;
    }


    /**
     * 获取适配器中数据的长度
     */
    public int getDataSize() {
        if (beanList != null) {
            return beanList.size();
        }
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view;
        // The int argument is really the view type, but getItemViewType ignores its argument and
        // reads isTable, so the layout follows the current mode.
        int itemViewType = getItemViewType(position);
        if (itemViewType == TYPE_1) {
            view = inflater.inflate(R.layout.item_pinduoduo_hot_goods, viewGroup, false);
        } else {
            view = inflater.inflate(R.layout.item_pindduoduo_hot_goods_list, viewGroup, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int position) {
        final PinDuoDuoIndexBean.DataBean.ProductListBean bean = beanList.get(position);
        if (bean != null) {
            // An empty URL clears the target so a recycled row does not keep the previous
            // product's picture.
            if (!TextUtils.isEmpty(bean.getGoods_thumbnail_url())) {
                Glide.with(mContext)
                        .load(bean.getGoods_thumbnail_url())
                        .asBitmap()
                        .centerCrop()
                        .error(R.mipmap.default_error)
                        .into(new BitmapImageViewTarget(viewHolder.goods_image){
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The plain bitmap is set first and then replaced by a rounded
                                // drawable built from the same bitmap, with a 20-pixel corner
                                // radius.
                                super.setResource(resource);
                                //圆角
                                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                roundedBitmapDrawable.setCornerRadius(20);
                                viewHolder.goods_image.setImageDrawable(roundedBitmapDrawable);
                            }
                        });
            } else {
                Glide.clear(viewHolder.goods_image);
            }
            if (!TextUtils.isEmpty(bean.getGoods_name())) {
                // The title is prefixed with the item_title_space string resource; a missing name
                // blanks the label so no recycled text stays behind.
                viewHolder.goods_introduce.setText(mContext.getResources().getString(R.string.item_title_space) + bean.getGoods_name());
            } else {
                viewHolder.goods_introduce.setText("");
            }
            // The coupon, after-coupon and group prices all pass through AmountUtils.centToYuan;
            // the sold quantity becomes text by concatenation with an empty string.
            viewHolder.coupon_price.setText("¥" + AmountUtils.centToYuan(bean.getCoupon_discount()));
            viewHolder.sales_volume.setText("" + bean.getSold_quantity());
            viewHolder.coupon_after_price.setText("券后价：" + AmountUtils.centToYuan(bean.getMin_order_price()));
            viewHolder.origin_price.setText("拼多多：" + AmountUtils.centToYuan(bean.getMin_group_price()));
            // The strike-through bit is OR-ed into the existing paint flags so the other flags
            // stay set.
            viewHolder.origin_price.getPaint().setFlags(viewHolder.origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The listener is read at bind time, so a listener set later reaches rows only when
            // they are bound again.
            if (onItemClickListener != null && !TextUtils.isEmpty(bean.getGoods_id() + "")) {
                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onClick(bean.getGoods_id() + "");
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isTable) {
            return TYPE_1;
        } else {
            return TYPE_2;
        }
    }

    /**
     * Looks up the child views once per inflated item; both item layouts must define each of these
     * ids for binding to work.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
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
}
