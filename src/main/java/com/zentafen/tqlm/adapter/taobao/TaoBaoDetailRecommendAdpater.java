/*
 * Fills a list of similar goods with the same kind of row as the paged goods list, but through a
 * BaseAdapter that recycles rows by tag. setData keeps the caller's list and redraws everything,
 * and getCount treats a null list as empty. getView builds or reuses a row, loads the picture
 * through Glide into a rounded-corner drawable, and then picks the price block from getHasTicket.
 * No-deal items pin the sales block to the parent's left edge, so that rule is removed on every
 * bind and added back only in case 0. A tap reports the item's num_iid as a string to the
 * listener, when one is set.
 */
package com.zentafen.tqlm.adapter.taobao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.taobao.TaoBaoGoodsDetailBean;
import com.zentafen.tqlm.utils.AmountUtils;

import java.util.List;

public class TaoBaoDetailRecommendAdpater extends BaseAdapter {

    /**
     * Held by reference from setData and null until that first call.
     */
    private List<TaoBaoGoodsDetailBean.DataBean.TbSimilarGoodsBean> beanList;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; rows bound before then get no click handler.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onClick(String numiid);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TaoBaoDetailRecommendAdpater(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the whole list reference and asks the view to rebind every visible row; there is no
     * paging or partial update here.
     */
    public void setData(List<TaoBaoGoodsDetailBean.DataBean.TbSimilarGoodsBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Zero rows until a list arrives, so getItem and getView are never asked for a position
        // before then.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Lookups run only when a new row is inflated; the holder then travels in the row's tag
        // for later reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_taobao_hot_goods, parent, false);
            viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
            viewHolder.goods_introduce = (TextView) convertView.findViewById(R.id.goods_introduce);
            viewHolder.receive_layout = (LinearLayout) convertView.findViewById(R.id.receive_layout);
            viewHolder.coupon_price = (TextView) convertView.findViewById(R.id.coupon_price);
            viewHolder.goods_image = (ImageView) convertView.findViewById(R.id.goods_image);
            viewHolder.sales_volume = (TextView) convertView.findViewById(R.id.sales_volume);
            viewHolder.coupon_after_price = (TextView) convertView.findViewById(R.id.coupon_after_price);
            viewHolder.origin_price = (TextView) convertView.findViewById(R.id.origin_price);
            viewHolder.coupon_price_key = (TextView) convertView.findViewById(R.id.coupon_price_key);
            viewHolder.item_logo = (ImageView) convertView.findViewById(R.id.item_logo);
            viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            viewHolder.sales_volume_layout = (LinearLayout) convertView.findViewById(R.id.sales_volume_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TaoBaoGoodsDetailBean.DataBean.TbSimilarGoodsBean bean = beanList.get(position);
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getPict_url())) {
                // A final copy of the holder lets the anonymous target below reach the image view.
                final ViewHolder holder = viewHolder;
                Glide.with(mContext).load(bean.getPict_url()).asBitmap().centerCrop().
                        error(R.mipmap.default_error).into(new BitmapImageViewTarget(viewHolder.goods_image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        super.setResource(resource);
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        // A fixed radius of 20 rounds the corners, where the category grid makes
                        // its images fully circular.
                        roundedBitmapDrawable.setCornerRadius(20);
                        holder.goods_image.setImageDrawable(roundedBitmapDrawable);
                    }
                });
            } else {
                // Cancels any load still aimed at a reused row, so an earlier item's picture does
                // not show here.
                Glide.clear(viewHolder.goods_image);
            }
            if (bean.getUser_type() == 1) {
                viewHolder.item_logo.setImageResource(R.mipmap.tianmao_logo);
            } else {
                viewHolder.item_logo.setImageResource(R.mipmap.taobao_hot_logo);
            }
            if (!TextUtils.isEmpty(bean.getTitle())) {
                viewHolder.goods_introduce.setText(mContext.getResources().getString(R.string.item_title_space)
                        + bean.getTitle());
            } else {
                viewHolder.goods_introduce.setText("");
            }
            viewHolder.sales_volume.setText("" + bean.getVolume());
            // Cleared first so an item with an empty min order price does not keep the previous
            // row's after-price text.
            viewHolder.coupon_after_price.setText("");
            ((RelativeLayout.LayoutParams) viewHolder.sales_volume_layout.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Asks for a new layout pass so the removed rule takes effect on a recycled row.
            viewHolder.sales_volume_layout.requestLayout();
            // Any value other than 0, 1 and 2 matches no case, leaving the sales block unpinned
            // and the badge and struck price as the recycled row had them.
            switch (bean.getHasTicket()) {
                // No deal: badge and struck price are hidden, the struck price text is still
                // filled though not visible, and the sales block is pinned to the left edge.
                case 0: //不满减（特惠价）
                    viewHolder.receive_layout.setVisibility(View.GONE);
                    viewHolder.origin_price.setVisibility(View.GONE);
                    viewHolder.origin_price.setText("淘宝：" + bean.getReserve_price());
                    if (!TextUtils.isEmpty(bean.getMin_order_price())) {
                        viewHolder.coupon_after_price.setText("特惠价：" + bean.getMin_order_price());
                    }
                    // Edits the same LayoutParams object the rule was just removed from, then sets
                    // it back so the view lays out again.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.sales_volume_layout.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT); //这个常量就是向左
                    viewHolder.sales_volume_layout.setLayoutParams(layoutParams);

                    break;
                // Discount: the badge shows the discount followed by the discount unit, and the
                // struck price uses the reserve price.
                case 1:     // 折扣 (折扣价格)
                    viewHolder.origin_price.setVisibility(View.VISIBLE);
                    viewHolder.receive_layout.setVisibility(View.VISIBLE);
                    viewHolder.coupon_price.setText(bean.getGoods_discount() + "折");
                    viewHolder.coupon_price_key.setText("折扣");
                    if (!TextUtils.isEmpty(bean.getMin_order_price())) {
                        viewHolder.coupon_after_price.setText("折后价：" + bean.getMin_order_price());
                    }
                    viewHolder.origin_price.setText("淘宝：" + bean.getReserve_price());
                    break;
                // Coupon: the badge shows the coupon amount passed through AmountUtils.round2, and
                // the struck price uses zk_final_price.
                case 2:  //满减（满减价格）
                    viewHolder.origin_price.setVisibility(View.VISIBLE);
                    viewHolder.receive_layout.setVisibility(View.VISIBLE);
                    viewHolder.coupon_price.setText("¥" + AmountUtils.round2(bean.getCoupon_discount()));
                    viewHolder.coupon_price_key.setText("领券");
                    if (!TextUtils.isEmpty(bean.getMin_order_price())) {
                        viewHolder.coupon_after_price.setText("券后价：" + bean.getMin_order_price());
                    }
                    viewHolder.origin_price.setText("淘宝：" + bean.getZk_final_price());
                    break;
            }
            // OR-ing keeps the existing paint flags and adds strike-through; a recycled row
            // already has the bit, so repeating it changes nothing.
            viewHolder.origin_price.getPaint().setFlags(viewHolder.origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            //设置点击监听事件
            if (onItemClickListener != null && !TextUtils.isEmpty(bean.getNum_iid() + "")) {
                // A fresh listener on each bind captures this row's bean, so a tap reports the
                // item currently shown, not the one first bound to the row.
                viewHolder.item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onItemClickListener.onClick(bean.getNum_iid() + "");
                    }
                });
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView goods_image, item_logo;
        TextView goods_introduce, coupon_price, sales_volume, coupon_after_price, origin_price, coupon_price_key;
        LinearLayout receive_layout, item_layout, sales_volume_layout;
    }
}
