/*
 * Loads an image from a URL into an ImageView as a circle. Glide decodes it as a center-cropped
 * bitmap, and a custom target then wraps that bitmap in a circular rounded drawable instead of
 * setting it directly.
 */
package com.zentafen.tqlm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zentafen.tqlm.R;

/**
 * 加载圆形图片
 */
public class GlideCircleTool {
    public static void circle(final Context context, final ImageView imageView, String url) {
        Glide.with(context)
                .load(url)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.head_error)
                .into(new BitmapImageViewTarget(imageView) {
                    // A failed load shows head_error through the target's own failure path rather
                    // than setResource, so the error image is not made circular.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable rbd = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        rbd.setCircular(true);
                        imageView.setImageDrawable(rbd);
                    }
                });
    }
}
