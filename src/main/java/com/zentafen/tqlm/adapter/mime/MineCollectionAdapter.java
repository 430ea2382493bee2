/*
 * Shows the user's collected goods in a RecyclerView with the same card content as the
 * recommendation list. It adds an edit mode that shows a selection column and a delete control on
 * each row. Pages arrive through setData into a list the adapter owns. setDeleteVisibility
 * switches edit mode and rebinds every row. Selection is stored on each bean through setSelect, so
 * it survives scrolling and can be read back through getBeanList. Row taps and delete taps go to
 * one listener: a tap reports the goods id and channel, a delete reports the bean itself.
 * removeItemByPosition lets the caller drop a row afterwards.
 */
package com.zentafen.tqlm.adapter.mime;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.personal.MineCollectionBean;
import com.zentafen.tqlm.constant.Constant;
import com.zentafen.tqlm.utils.AmountUtils;

import java.util.ArrayList;
import java.util.List;

public class MineCollectionAdapter extends RecyclerView.Adapter<MineCollectionAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Created empty and never reassigned, so it is never null. setData copies items into it
     * instead of keeping the caller's list.
     */
    private List<MineCollectionBean.DataBean> beanList = new ArrayList<>();
    /**
     * When true, every bound row shows left_layout with its check image.
     */
    private boolean isEdit;

    public interface OnItemClickListener {
        void onClick(String goods_id, int channel);

        /**
         * Receives the bound bean, not a position. The caller can find it in getBeanList and drop
         * it with removeItemByPosition.
         */
        void delete(MineCollectionBean.DataBean dataBean);
    }

    public MineCollectionAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Page 1 clears and refills, and any other page appends. Both copy the items, so later changes
     * to mBeanList do not reach the adapter. A null mBeanList makes addAll throw.
     */
    public void setData(List<MineCollectionBean.DataBean> mBeanList, int pageNum) {
        if (pageNum == 1) {
            beanList.clear();
            beanList.addAll(mBeanList);
        } else {
            beanList.addAll(mBeanList);
        }

        notifyDataSetChanged();
    }

    public int getDataSize() {
        return beanList.size();
    }

    /**
     * Rebinds every row so each one picks up the new isEdit value.
     */
    public void setDeleteVisibility(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made through it show on screen only after a
     * notify call, such as the one in setDeleteVisibility.
     */
    public List<MineCollectionBean.DataBean> getBeanList() {
        return beanList;
    }

    /**
     * position must be in the range 0 to size minus 1, or ArrayList.remove throws. The full
     * refresh rebinds all rows instead of animating a single removal.
     */
    public void removeItemByPosition(int position) {
        beanList.remove(position);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_mine_collection, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, int i) {
        final MineCollectionBean.DataBean bean = beanList.get(i);
        if (bean == null) {
            return;
        }

        //设置主图
        if (!TextUtils.isEmpty(bean.getGoods_thumbnail_url())) {
            // Loads the image as a Bitmap, then replaces the plain bitmap with a drawable that has
            // a 20-pixel corner radius. Failed loads show default_error.
            Glide.with(mContext).load(bean.getGoods_thumbnail_url()).asBitmap()
                    .centerCrop().error(R.mipmap.default_error)
                    .into(new BitmapImageViewTarget(viewHolder.goods_image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            super.setResource(resource);
                            RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(20);
                            viewHolder.goods_image.setImageDrawable(roundedBitmapDrawable);
                        }
                    });
        } else {
            // Cancels any pending request on this reused ImageView, so an earlier row's image
            // cannot arrive late.
            Glide.clear(viewHolder.goods_image);
        }

        if (!TextUtils.isEmpty(bean.getGoods_name())) {
            viewHolder.goods_introduce.setText(mContext.getResources().getString(R.string.item_title_space) + bean.getGoods_name());
        } else {
            viewHolder.goods_introduce.setText("");
        }

        ((RelativeLayout.LayoutParams) viewHolder.sales_volume_layout.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The ALIGN_PARENT_LEFT rule removed just above is added back only for coupon state 0
        // below. Clearing it on every bind stops a recycled holder from carrying that alignment
        // into a row that has coupon data. removeRule needs API 17 or later.
        viewHolder.sales_volume_layout.requestLayout();
        if (bean.getChannel() == Constant.APPID_TAO) {
            // State 0 hides the coupon row and the struck-through original price and moves the
            // sales block to the parent's left edge. State 1 shows a discount. State 2 shows the
            // coupon amount through centToYuan. Any other value matches no case and leaves these
            // views as they were last bound.
            switch (bean.getHasTicket()) {
                case 0: //无信息
                    viewHolder.receive_layout.setVisibility(View.GONE);
                    viewHolder.origin_price.setVisibility(View.GONE);
                    viewHolder.coupon_after_price.setText("特惠价：" + bean.getMin_order_price());
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) viewHolder.sales_volume_layout.getLayoutParams();
                    layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    viewHolder.sales_volume_layout.setLayoutParams(layout);
                    break;
                case 1: //无优惠券,有折扣
                    viewHolder.receive_layout.setVisibility(View.VISIBLE);
                    viewHolder.origin_price.setVisibility(View.VISIBLE);
                    viewHolder.coupon_price_key.setText("折扣");
                    viewHolder.coupon_price.setText(bean.getGoods_discount() + "折");
                    viewHolder.coupon_after_price.setText("折扣价：" + bean.getMin_order_price());
                    break;
                case 2: //有优惠券
                    viewHolder.receive_layout.setVisibility(View.VISIBLE);
                    viewHolder.origin_price.setVisibility(View.VISIBLE);
                    viewHolder.coupon_price_key.setText("领券");
                    viewHolder.coupon_price.setText("¥" + AmountUtils.centToYuan(bean.getCoupon_discount()));
                    viewHolder.coupon_after_price.setText("券后价：" + bean.getMin_order_price());
                    break;
            }
        } else {
            // Any other channel always shows the coupon row and the original price, with both
            // amounts run through centToYuan.
            viewHolder.receive_layout.setVisibility(View.VISIBLE);
            viewHolder.origin_price.setVisibility(View.VISIBLE);
            viewHolder.coupon_price_key.setText("领券");
            viewHolder.coupon_price.setText("¥" + AmountUtils.centToYuan(bean.getCoupon_discount()));
            viewHolder.coupon_after_price.setText("券后价：" + AmountUtils.centToYuan(bean.getMin_order_price()));
        }

        viewHolder.sales_volume.setText("" + bean.getSold_quantity());


        // Channels outside 1 to 3 keep an empty prefix and the default logo. For channel 2,
        // user_type 1 picks the second label and logo.
        String origin_price = "";
        int imageId = R.mipmap.taobao_hot_logo;
        switch (bean.getChannel()) {
            case 1:
                origin_price = "拼多多：";
                imageId = R.mipmap.pinduo_logo;
                break;
            case 2:
                if (bean.getUser_type() == 1) {
                    origin_price = "天猫：";
                    imageId = R.mipmap.tianmao_logo;
                } else {
                    origin_price = "淘宝：";
                    imageId = R.mipmap.taobao_hot_logo;
                }

                break;
            case 3:
                origin_price = "京东：";
                imageId = R.mipmap.jingdong_logo;
                break;
        }

        viewHolder.origin_price.setText(origin_price + AmountUtils.centToYuan(bean.getMin_group_price()));
        // OR-ing in the strike-through flag keeps the other paint flags, so binding again is
        // harmless.
        viewHolder.origin_price.getPaint().setFlags(viewHolder.origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        viewHolder.goods_logo.setImageResource(imageId);

        // The row tap and the delete tap are wired only when a listener exists. Each handler
        // captures this row's bean.
        if (onItemClickListener != null && !TextUtils.isEmpty("" + bean.getGoods_id())) {
            viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onClick("" + bean.getGoods_id(), bean.getChannel());
                }
            });

            viewHolder.delete_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.delete(bean);
                }
            });
        }

        // Edit mode is applied on every bind, so recycled holders follow the current isEdit value.
        if (isEdit) {
            viewHolder.left_layout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.left_layout.setVisibility(View.GONE);
        }

        // The check image is set from the bean on every bind, so a recycled holder never shows the
        // previous row's selection.
        if (bean.isSelect()) {
            viewHolder.check_image.setImageResource(R.mipmap.icon_selected);
        } else {
            viewHolder.check_image.setImageResource(R.mipmap.icon_un_selected);
        }

        // Toggling updates the bean and this holder's image directly, with no notify call, so no
        // other row is rebound. An unselected bean becomes selected on the first tap and
        // unselected again on the second.
        viewHolder.left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isSelect()) {
                    viewHolder.check_image.setImageResource(R.mipmap.icon_un_selected);
                    bean.setSelect(false);
                } else {
                    viewHolder.check_image.setImageResource(R.mipmap.icon_selected);
                    bean.setSelect(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return beanList == null ? 0 : beanList.size();
    }

    /**
     * Caches the row's child views once per inflated row. check_image, left_layout, delete_text
     * and sales_volume_layout serve edit mode and the coupon-state layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView goods_image, goods_logo, check_image;
        TextView goods_introduce, coupon_price, sales_volume, coupon_after_price,
                origin_price, delete_text, coupon_price_key;
        LinearLayout receive_layout, item_layout, left_layout, sales_volume_layout;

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
            goods_logo = itemView.findViewById(R.id.goods_logo);
            item_layout = itemView.findViewById(R.id.item_layout);
            left_layout = itemView.findViewById(R.id.left_layout);
            check_image = itemView.findViewById(R.id.check_image);
            delete_text = itemView.findViewById(R.id.delete_text);
            coupon_price_key = itemView.findViewById(R.id.coupon_price_key);
            sales_volume_layout = itemView.findViewById(R.id.sales_volume_layout);
        }
    }
}
