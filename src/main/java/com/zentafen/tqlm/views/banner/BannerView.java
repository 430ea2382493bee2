/*
 * Shows a swipeable row of images, one per BannerBean, in a ViewPager that fills the frame.
 * setData installs a new adapter whose pages are ImageViews created on demand, loaded through
 * Glide and removed when the pager destroys them. Taps on a page go to the listener stored by
 * setItemClickListener. That field is read at tap time, so the listener can be set before or after
 * setData.
 */
package com.zentafen.tqlm.views.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zentafen.tqlm.R;

import java.util.List;

/**
 * 轮播图：每页一张图片，点击回调ItemClickListener
 */
public class BannerView extends FrameLayout {
    private ViewPager viewPager;
    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void click(View view, BannerBean bean, int position);
    }

    /**
     * Only the XML-inflation constructor exists, so this view is created from a layout.
     */
    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(final List<BannerBean> beanList) {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return beanList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own ImageView, so an identity comparison matches a
                // page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final BannerBean bean = beanList.get(position);
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(getContext()).load(bean.getDrawableforurl()).error(R.mipmap.default_error).into(imageView);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check lets pages be tapped before any listener is set; position
                        // is the page index captured when the page was built.
                        if (itemClickListener != null) {
                            itemClickListener.click(v, bean, position);
                        }
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }
}
