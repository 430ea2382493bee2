/*
 * Supplies a grid of categories, each row showing a circular image and a name. The owner hands a
 * list to setData, which stores it and asks the view to redraw; until then getCount reports zero
 * rows. getView inflates a row only when none is offered for reuse, keeps its two child views in a
 * ViewHolder stored in the row's tag, and then binds the item at that position. Glide loads each
 * image, and the bitmap is replaced by a circular drawable as it arrives.
 */
package com.zentafen.tqlm.adapter.taobao;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;
import com.zentafen.tqlm.bean.taobao.TaoBaoIndexBean;

import java.util.List;

public class TaoBaoClassifyAdpater extends BaseAdapter {

    private List<TaoBaoIndexBean.DataBean.CatListBean> beanList;
    private LayoutInflater inflater;
    private Context mContext;

    public TaoBaoClassifyAdpater(Context mContext){
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Stores the caller's list reference itself, so later edits to that list show up only after
     * another setData or notify call.
     */
    public void setData(List<TaoBaoIndexBean.DataBean.CatListBean> beanList){
        this.beanList = beanList;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list, as before the first setData, counts as zero rows, so getItem and getView
        // are not asked for any position.
        return  beanList == null ? 0 : beanList.size();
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
        ViewHolder viewHolder  = null;
        // With no row to reuse, one is inflated and its views are looked up once; otherwise the
        // holder kept in the tag is reused without further lookups.
        if (convertView == null){
            viewHolder  = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_taobao_classify,parent,false);
            viewHolder.taobao_grid_image = (ImageView) convertView.findViewById(R.id.taobao_grid_image);
            viewHolder.taobao_grid_text = (TextView) convertView.findViewById(R.id.taobao_grid_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder  = (ViewHolder) convertView.getTag();
        }

        TaoBaoIndexBean.DataBean.CatListBean bean = beanList.get(position);
        if (bean != null){
            if (!TextUtils.isEmpty(bean.getUrl())){
                // A final copy of the holder lets the anonymous target below reach the image view.
                final ViewHolder holder = viewHolder;
                Glide.with(mContext).load(bean.getUrl()).asBitmap().centerCrop().
						error(R.mipmap.head_error).into(new BitmapImageViewTarget(viewHolder.taobao_grid_image) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The default bitmap is set first and then replaced by a circular drawable
                        // built from the same bitmap.
                        super.setResource(resource);
                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        roundedBitmapDrawable.setCircular(true);
						holder.taobao_grid_image.setImageDrawable(roundedBitmapDrawable);
                    }
                });
            }else{
                // Clearing cancels any load still aimed at a reused row, so an earlier item's
                // image does not appear in this one.
                Glide.clear(viewHolder.taobao_grid_image);
            }
            if (!TextUtils.isEmpty(bean.getName())){
                viewHolder.taobao_grid_text.setText(bean.getName());
            }else{
                // Blanking is needed because a reused row would otherwise keep the previous item's
                // name.
                viewHolder.taobao_grid_text.setText("");
            }


        }

        return convertView;
    }

    class ViewHolder{
        ImageView taobao_grid_image;
        TextView taobao_grid_text;
    }
}
