/*
 * Backs a list-style AdapterView of goods entries. Each row shows a rounded thumbnail, name,
 * coupon amount, sales count, after-coupon price and a struck-through group price, and a tap
 * reports the goods id. setData stores the caller's list by reference and redraws, and getCount
 * counts a null list as empty. getView follows the convertView and tag holder pattern, and prices
 * pass through AmountUtils.centToYuan before they are shown. The click listener is read only at
 * bind time, so rows bound before it is set stay without a handler.
 */
package com.zentafen.tqlm.adapter.pinduoduo;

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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.pinduoduo.PinDuoDuoGoodsDetailBean;
import com.zentafen.tqlm.utils.AmountUtils;

import java.util.List;

public class PinDuoDuoDetailRecommendAdpater extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<PinDuoDuoGoodsDetailBean.DataBean.SimilarGoodsBean> beanList;
    private OnItemClickListener onItemClickListener;

    public PinDuoDuoDetailRecommendAdpater(Context mContext){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    public void setData(List<PinDuoDuoGoodsDetailBean.DataBean.SimilarGoodsBean> beanList){

        // Kept by reference, not copied; a null list is accepted and shown as no rows.
        this.beanList = beanList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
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

        ViewHolder viewHolder;
        // Child views are looked up once per new row; reused rows get the holder back from the
        // tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_pinduo_recommend_goods,parent,false);
            viewHolder.goods_image = convertView.findViewById(R.id.goods_image);
            viewHolder.goods_introduce = convertView.findViewById(R.id.goods_introduce);
            viewHolder.receive_layout = convertView.findViewById(R.id.receive_layout);
            viewHolder.coupon_price = convertView.findViewById(R.id.coupon_price);
            viewHolder.goods_image = convertView.findViewById(R.id.goods_image);
            viewHolder.sales_volume = convertView.findViewById(R.id.sales_volume);
            viewHolder.coupon_after_price = convertView.findViewById(R.id.coupon_after_price);
            viewHolder.origin_price = convertView.findViewById(R.id.origin_price);
            viewHolder.item_layout = convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // final lets the anonymous click handler below capture this bean.
        final PinDuoDuoGoodsDetailBean.DataBean.SimilarGoodsBean bean = beanList.get(position);
        if (bean != null){

            if (!TextUtils.isEmpty(bean.getGoods_thumbnail_url())){

                // centerCrop fills the view before the corners are rounded. On failure the
                // default_error image is shown instead.
                Glide.with(mContext).load(bean.getGoods_thumbnail_url()).asBitmap().centerCrop().error(R.mipmap.default_error).into(new BitmapImageViewTarget(viewHolder.goods_image){

                    @Override
                    protected void setResource(Bitmap resource) {
                        // super shows the plain bitmap first, and it is then swapped for the
                        // rounded drawable built from the same bitmap.
                        super.setResource(resource);

                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(),resource);
                        // The radius of 20 is in the drawable's pixels, with no density scaling
                        // applied here.
                        roundedBitmapDrawable.setCornerRadius(20f);
                        viewHolder.goods_image.setImageDrawable(roundedBitmapDrawable);
                    }
                });
            }else {
                // Cancels any pending load on the reused ImageView and empties it, so an earlier
                // item's picture does not remain.
                Glide.clear(viewHolder.goods_image);
            }

            // An empty name still sets empty text so a recycled row loses the old title.
            if (!TextUtils.isEmpty(bean.getGoods_name())){
                viewHolder.goods_introduce.setText(bean.getGoods_name());
            }else {
                viewHolder.goods_introduce.setText("");
            }

            // Each money value goes through AmountUtils.centToYuan and gets a currency sign or
            // label prefix. The sales count becomes text by concatenation with an empty string.
            viewHolder.coupon_price.setText("¥"+ AmountUtils.centToYuan(bean.getCoupon_discount()));
            viewHolder.sales_volume.setText(""+bean.getSold_quantity());
            viewHolder.coupon_after_price.setText("券后价："+ AmountUtils.centToYuan(bean.getMin_order_price()));
            viewHolder.origin_price.setText("拼多多："+ AmountUtils.centToYuan(bean.getMin_group_price()));
            // OR-ing keeps the existing paint flags, and reapplying it on a reused row changes
            // nothing.
            viewHolder.origin_price.getPaint().setFlags(viewHolder.origin_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            // A handler is attached only when a listener exists. The id is handed over as a string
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
        return convertView;
    }

    class ViewHolder{

        ImageView goods_image;
        TextView goods_introduce;
        LinearLayout receive_layout;
        TextView coupon_price;
        TextView sales_volume;
        TextView coupon_after_price;
        TextView origin_price;
        LinearLayout item_layout;
    }

    public interface OnItemClickListener{

        void onClick(String goodsId);
    }
}
